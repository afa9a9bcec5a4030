/*
 * Holds one phrase record as public fields. The constructor fills the text, ids and image flag,
 * and leaves isFavorite, isLocked and tag at their defaults for callers to set.
 */
package biz.garvebex.utils;

public class SpeechItem {
		public String tag;
		public String title;
		public String title_khmer;
		public String phonetic_symbol;
		public int itemid;
		public boolean isFavorite;
		public int catID;
		public boolean isLocked;
		public boolean hasImage;
		public SpeechItem(int id, String title,String titleKhmer,String phone, boolean hasImage,int catid)
		{
			this.title = title;
			this.itemid = id;
			this.catID = catid;
			this.phonetic_symbol = phone;
			this.title_khmer = titleKhmer;
			this.hasImage = hasImage;
		}
}
