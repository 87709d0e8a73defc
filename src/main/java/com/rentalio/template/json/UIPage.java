/*
 * Describes one page by its id, its page-level user data and its list of figures, each readable
 * and replaceable through a getter and setter pair.
 */
package com.rentalio.template.json;

import java.util.ArrayList;

public class UIPage{
	private String id;
	private UIPageData userData;
	private ArrayList<UIFigure> figures;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<UIFigure> getFigures() {
		return figures;
	}
	public void setFigures(ArrayList<UIFigure> figures) {
		this.figures = figures;
	}
	
	public UIPageData getUserData() {
		return userData;
	}
	public void setUserData(UIPageData userData) {
		this.userData = userData;
	}
}
