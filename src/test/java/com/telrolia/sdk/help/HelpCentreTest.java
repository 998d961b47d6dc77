package com.telrolia.sdk.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lua.GameTest;
import org.junit.Test;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.TelroliaConfig;

public class HelpCentreTest extends GameTest {

	@Test
	public void opensOnTheTypesAndShowsTheClassifiesOfTheTypeTapped() throws Exception {
		HelpMainActivity help = openHelp();
		shown(help, "账号问题");
		shown(help, "其他问题"); // a type with no classifies yet
		shown(help, "• 登录");
		shown(help, "• 密码");
		assertNull(find(help, "• 未到账"));
		shown(help, "充值问题").performClick();
		shown(help, "• 未到账");
		waitFor("the first type's classifies to go", () -> find(help, "• 登录") == null);
	}

	@Test
	public void aClassifyListsItsQuestionsPageByPageAndShowsTheOneTapped() throws Exception {
		shown(openHelp(), "• 登录").performClick();
		HelpListActivity list = next(HelpListActivity.class);
		TextView content = (TextView) view(list, "idContentTextView");
		waitFor("the first answer", () -> content.getText().toString().trim().equals("请检查网络后重新登录。"));
		ListView questions = (ListView) view(list, "idListView");
		// The ninth question is on the second page, loaded when the list is scrolled to its end;
		// a second page that fails is asked for again when the list is scrolled to its end again.
		offline(() -> {
			questions.scrollListBy(questions.getHeight()); // to its end
			waitFor("the failed page", () -> "数据加载失败".equals(toast()));
			return null;
		});
		questions.scrollListBy(-questions.getHeight());
		shown(list, "• 一个手机能登录几个帐号？").performClick();
		assertEquals(9, questions.getCount());
		waitFor("its answer", () -> content.getText().toString().trim().equals("不限，但同时只能登录一个。"));
	}

	@Test
	public void searchAnswersWithTheFirstHitAndLinksTheOthersOrSaysNothingWasFound() throws Exception {
		HelpSearchActivity search = search("密码");
		shown(search, "连续三次密码错误后，登录需要输入验证码。");
		shown(search, "忘记密码怎么办？");
		shown(search, "如何修改密码？").performClick();
		shown(search, "在用户中心选择修改密码。");

		searchAgain(search, "没有这个问题");
		shown(search, "没有找到您需要搜索的内容!");
	}

	@Test
	public void aRowDrawnAgainForAnotherAnswerShowsOnlyThatAnswersQuestionsAndButtons() throws Exception {
		HelpSearchActivity search = search("帐号"); // an answer and four related questions
		shown(search, "可以换帐号登录吗？");
		searchAgain(search, "区服"); // an answer and one related question
		shown(search, "版本过低无法进入？");
		// The list hands the first answer's row back to draw the second answer, as when it scrolls.
		ListView list = (ListView) view(search, "idListView");
		View row = list.getAdapter().getView(1, null, list);
		View solve = row.findViewById(search.getId("idSolveBtn", "id")), unsolve = row.findViewById(search.getId("idUnSolveBtn", "id"));
		Drawable[] look = { solve.getBackground(), unsolve.getBackground() };
		solve.performClick(); // the first answer is marked solved
		row = list.getAdapter().getView(3, row, list);
		for (int i = 1; i <= 4; i++) {
			TextView slot = row.findViewById(search.getId("idExtraQuestionText" + i, "id"));
			assertEquals(i == 1 ? "版本过低无法进入？" : "", slot.getText().toString());
			assertEquals(i == 1, slot.performClick());
		}
		assertTrue(solve.isEnabled() && unsolve.isEnabled());
		assertArrayEquals(look, new Drawable[] { solve.getBackground(), unsolve.getBackground() });
	}

	@Test
	public void markingTheAnswerSolvedCountsItAndLocksBothButtons() throws Exception {
		HelpSearchActivity search = search("未到账");
		shown(search, "请在用户中心查看充值记录，并记下订单号联系客服。");
		assertFalse(view(search, "idExtraQuestionLayout").isShown());
		View solve = view(search, "idSolveBtn");
		solve.performClick();
		waitFor("the count", () -> detail("211").contains("\"goodNum\":1,\"badNum\":0"));
		assertFalse(solve.isEnabled());
		assertFalse(view(search, "idUnSolveBtn").isEnabled());
	}

	private HelpMainActivity openHelp() throws Exception {
		TelroliaSDK.getController().openHelpCenter();
		return next(HelpMainActivity.class);
	}

	private HelpSearchActivity search(String text) throws Exception {
		HelpMainActivity help = openHelp();
		type(help, "idSearchText", text);
		click(help, "idSendBtn");
		return next(HelpSearchActivity.class);
	}

	/** Types into the search box and sends: the box shares its id with the rows' texts, it is the one beside the button. */
	private void searchAgain(HelpSearchActivity search, String text) {
		View searchBtn = view(search, "idSearchBtn");
		type(((View) searchBtn.getParent()).findViewById(search.getId("idSearchTextView", "id")), text);
		searchBtn.performClick();
	}

	private void type(View field, String text) {
		((TextView) field).setText(text);
	}

	/** Waits for a view on the screen that shows the text, scrolling its list down as a player would. */
	private TextView shown(Activity screen, String text) throws Exception {
		ListView list = (ListView) view(screen, "idListView");
		waitFor(text, () -> {
			list.scrollListBy(list.getHeight());
			return find(screen, text) != null;
		});
		return find(screen, text);
	}

	private TextView find(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text);
	}

	private static TextView find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The stand-in's detail reply for a question, with its solved/unsolved counts. */
	private static String detail(String questionId) throws Exception {
		try (InputStream in = new URL(TelroliaConfig.grit + "/operation/help/detail.action?questionId=" + questionId).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
