/*
 * Caches the four child views of one channel row, so a recycled row skips findViewById.
 */
package orissa.GroundWidget.LimoPad;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder
{
		Button btnIcon;
		TextView txvName;
		TextView txvNotes;
		ImageView imgSelected;
}
