package orissa.GroundWidget.LimoPad;

/**
 * One canned message code in the send and reply lists: the code, its description, whether the
 * code takes extra text (possible or required) and whether the row is selected.
 */
public class MessagesListDataItem {
	public String Code;
	public String Title;
	/**
	 * Possible and required are separate flags: a code can take text without requiring it.
	 */
	public boolean isExtraInputPossible;
	public boolean isExtraInputRequired;
	public boolean selected;

	public MessagesListDataItem(String code, String title, boolean extraInputPossible, boolean extraInputRequired) {
		Code = code;
		Title = title;
		isExtraInputPossible = extraInputPossible;
		isExtraInputRequired = extraInputRequired;
		// Every item starts unselected.
		selected = false;
	}
}
