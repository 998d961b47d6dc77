/*
 * Holds one ad as three plain mutable strings: an id, the image address and the link to open;
 * nothing here checks or fills them.
 */
package com.telrolia.sdk.ad;

/**
 * 一条广告: id, 图片地址, 点击打开的链接.
 */
public class AdInfo {
	private String id;
	private String adImage;
	private String adLink;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAdImage() {
		return adImage;
	}
	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}
	public String getAdLink() {
		return adLink;
	}
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}
}
