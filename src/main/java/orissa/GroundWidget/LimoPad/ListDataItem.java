/*
 * A selectable list entry: a title, with an optional URI and code, unselected when created.
 */
package orissa.GroundWidget.LimoPad;

import android.net.Uri;

public class ListDataItem {
	public String Title;
	public Uri Uri;
	public boolean selected;
	public String Code;

	public ListDataItem(String title, Uri uri) {
		Title = title;
		Uri = uri;
		selected=false;
	}
	
	public ListDataItem(String title, String description) {
		Code = title;
		Title = description;
		selected=false;
		// Only the description "Silent" gets a URI; every other description leaves Uri null.
		if(description.equals("Silent"))
			Uri = android.net.Uri.parse("Silent");

	}
}
