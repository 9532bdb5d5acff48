/*
 * Holds a story's settings: start index, caption, margins, padding, and shadow and background mode
 * strings. The no-argument constructor supplies defaults (index 0, zero margins, shadow "off",
 * background "back"), while the full constructor copies each argument. The caption and both mode
 * strings have getters but no setters, so they are fixed at construction.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

public class StoryConfig {
	
	int spacing=0;
	private int startIndex;
	private String caption;
	private int topMargin, bottomPadding;
	private int rightMargin;
	private String shadowMode;
	private String backgroundMode;
	
	public StoryConfig(){
		this.startIndex=0;
		this.caption="MyCollegeLife";
		this.topMargin=0;
		this.bottomPadding=0;
		rightMargin=0;
		this.shadowMode="off";
		this.backgroundMode="back";
	}
	
	public StoryConfig(int startIndex,String caption,int topMargin,int bottomPadding,int rightMargin,String shadowMode,String backgroundMode){
		// The full constructor sets spacing to 999, while the no-argument one leaves it at 0;
		// spacing is the only field with no constructor parameter.
		spacing=999;
		this.startIndex=startIndex;
		this.caption=caption;
		this.topMargin=topMargin;
		this.bottomPadding=bottomPadding;
		this.rightMargin=rightMargin;
		this.shadowMode=shadowMode;
		this.backgroundMode=backgroundMode;
	}
	
	public String getShadowMode() {
		return shadowMode;
	}

	public String getBackgroundMode() {
		return backgroundMode;
	}

	
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public String getCaption() {
		return caption;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getBottomPadding() {
		return bottomPadding;
	}

	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}
	


}
