/*
 * Pixel sizes and aspect-ratio terms for pictures; the home banner adapter uses the big-picture
 * pair as a ratio.
 */
package com.evnovik.bestwealth.constant;

/** 图片尺寸 */
public class PictureSize {
	/** 大图宽高 */
	public final static int BIG_WIDTH = 750;
	/**
	 * With BIG_WIDTH this forms a ratio: a 1080 px wide display gives 1080*325/750 = 468 px.
	 */
	public final static int BIG_HEIGHT = 325;
	/** 中图宽高 */
	public final static int MEDIUM_WIDTH = 710;
	public final static int MEDIUM_HEIGHT = 307;

	/** 路演宽高 */
	public final static int ROADSHOW_WIDTH = 750;
	public final static int ROADSHOW_HEIGHT = 350;

	/** 路演详情宽高比 */
	public final static int ROADSHOW_DETAIL_WIDTH = 4;
	/**
	 * Ratio terms rather than pixels, read as 4 by 3.
	 */
	public final static int ROADSHOW_DETAIL_HEIGHT = 3;
}
