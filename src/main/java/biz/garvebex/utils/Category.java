/*
 * Holds one category's title, numeric id and integer resource id as public fields.
 */
package biz.garvebex.utils;

public class Category {
	public String title;
	public int itemid;
	public int ResID;
	public Category(int id, String title,int resID)
	{
		this.title = title;
		this.itemid = id;
		this.ResID = resID;
	}

}
