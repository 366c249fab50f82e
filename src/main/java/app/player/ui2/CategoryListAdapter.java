/*
 * Fills a RecyclerView of text rows for one settings or menu category. Each row is a string from a
 * ListItem, and the ListItem title decides how the current value is marked. onBindViewHolder first
 * maps the title to a type index. It then compares the row's position or text with values read
 * from MySettings, ChannelCatalog or PlayerMenu, and marks the row as selected, unselected or
 * leaves it as is. The PlayerMenu focus highlight is applied last so it wins over the selection
 * colour, and clicks reach the optional ItemClickListener as the bound position.
 */
package app.player.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.ChannelCatalog;

import com.playermi.mi2022.R;

import setting.MySettings;

public class CategoryListAdapter extends RecyclerView.Adapter {
    /**
     * Character data read only through decodeString; each category title and option row text
     * compared in onBindViewHolder comes from a slice of this array.
     */
    private static short[] encodedStrings = {-31683, -29441, 26381, 26794, -22158, 16641, 18325, 19047, -26277, 26809, 29953, 20407, 31673, -30487, -27377, 26607, 32730, -25213, 24885, 17770, 28625, 22061, -30503, 31289, 26293, 31153, -29899, 32741, 24061, -30846, -26844, 26582, 29874, 32128, -20669, 23443, 8913, 8900, 8915, -22230, 24058, 19784, -32068, -32093, 17241, 27936, -28187, 19734, 19474, 21423, 22656, 17295, 25151, -28540, 17650, -27409, 17810, -27133, 17013, 17577, 29475, -24676, -32131, 16498, 28175, 31432, 19034, 19047, -26938, 19501, 29719, -27961, 18178, 22017, 23854, 27895, 28922, 18198, 22546, 17630, -19236, 18116, 22976, 24491, -20251, 18404, 21116, 20321, 31311, -26773, -31692, 24436, 21004, 19571, 32140, 20804, -29893, 18732, -27821, 7038, 7019, 7036, 9471, 4709};

    public Context context;
    /**
     * Supplies both the rows (items) and the title that picks the marking rule in
     * onBindViewHolder.
     */
    public ListItem listData;
    /**
     * Optional and assigned from outside after construction; clicks are ignored while it is null.
     */
    public ItemClickListener clickListener;

    /**
     * Returns the entries from index i up to but not including i2, each XORed with i3, so the
     * result has i2 - i characters; for example decodeString(0, 4, k) yields four characters from
     * the first four entries. Each call builds a new String, so every bind decodes its comparison
     * strings again.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public CategoryListAdapter(Context context, ListItem listItem) {
        this.context = context;
        this.listData = listItem;
    }

    @Override // RecyclerView.Adapter
    public int getItemCount() {
        // There is one row per entry in listData.items.
        return this.listData.items.size();
    }

    @Override // RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int inflatedId) {
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // without attaching it; CategoryViewHolder reads and changes those params, so they must
        // not be null.
        return new CategoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.app_name, viewGroup, false));
    }

    @Override // RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder categoryViewHolder, int itemPosition) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) categoryViewHolder;
        String item = this.listData.items.get(itemPosition);
        viewHolder.label.setText(item);
        String type = this.listData.title;
        int typeIndex = -1;
        // The hashCode switch picks a candidate and equals confirms it, so two titles sharing a
        // hash cannot be confused. A title that matches none leaves typeIndex at -1, which no case
        // below handles, so the label keeps just its plain text.
        switch (type.hashCode()) {
            case 67316076:
                if (type.equals(decodeString(36, 41, 8852))) {
                    typeIndex = 8;
                }
                break;
            case 635630334:
                if (type.equals(decodeString(32, 36, 9469))) {
                    typeIndex = 9;
                }
                break;
            case 660855327:
                if (type.equals(decodeString(28, 32, 4074))) {
                    typeIndex = 5;
                }
                break;
            case 810714924:
                if (type.equals(decodeString(24, 28, 139))) {
                    typeIndex = 7;
                }
                break;
            case 928183580:
                if (type.equals(decodeString(20, 24, 6352))) {
                    typeIndex = 6;
                }
                break;
            case 932176382:
                if (type.equals(decodeString(16, 20, 2785))) {
                    typeIndex = 1;
                }
                break;
            case 1002714896:
                if (type.equals(decodeString(12, 16, 1286))) {
                    typeIndex = 0;
                }
                break;
            case 1081946996:
                if (type.equals(decodeString(8, 12, 4280))) {
                    typeIndex = 2;
                }
                break;
            case 1105199167:
                if (type.equals(decodeString(4, 8, 9463))) {
                    typeIndex = 3;
                }
                break;
            case 1200063975:
                if (type.equals(decodeString(0, 4, 7340))) {
                    typeIndex = 4;
                }
                break;
        }
        // null leaves the label's text and colour as they are
        Boolean selected = null;
        // Cases 0 to 3 and 5 mark the row whose position equals a stored index, so that stored
        // value must be a valid position in items for any row to be marked.
        switch (typeIndex) {
            case 0:
                selected = itemPosition == ChannelCatalog.urlIndex;
                break;
            case 1:
                selected = itemPosition == MySettings.get().getScreenScale();
                break;
            case 2:
                selected = itemPosition == MySettings.get().getMediaCodec();
                break;
            case 3:
                selected = itemPosition == MySettings.get().getTimeOut();
                break;
            case 4:
                // hidden categories are greyed out and struck through
                if (MySettings.get().isCategoryHide(item)) {
                    viewHolder.label.setTextColor(Color.GRAY);
                    viewHolder.label.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.label.setTextColor(Color.WHITE);
                    // Clearing only the strike bit keeps the other paint flags; a reused holder
                    // that showed a hidden category must be cleared here or it would stay struck
                    // through.
                    viewHolder.label.getPaint().setFlags(viewHolder.label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // setFlags in the hidden branch replaces every paint flag, anti-aliasing included,
                // with the strike flag alone, so anti-aliasing is switched back on here after both
                // branches.
                viewHolder.label.getPaint().setAntiAlias(true);
                break;
            case 5:
                selected = itemPosition == MySettings.get().getChannelListStyle();
                break;
            case 6:
                // Uses contains rather than equals, so a row whose text holds the stored province
                // inside a longer name is marked too.
                selected = item.contains(MySettings.get().getProvince());
                break;
            case 7:
                // Each row in this category is a separate on/off option matched by its exact text;
                // a row matching none of these texts keeps selected at null.
                if (item.equals(decodeString(77, 81, 8488))) {
                    selected = MySettings.get().isShowTime();
                } else if (item.equals(decodeString(81, 85, 8442))) {
                    selected = MySettings.get().isShowNetSpeed();
                } else if (item.equals(decodeString(85, 89, 9536))) {
                    selected = MySettings.get().isEyeProtectMode();
                } else if (item.equals(decodeString(89, 93, 507))) {
                    selected = MySettings.get().isChannelNumHide();
                } else if (item.equals(decodeString(93, 97, 851))) {
                    selected = MySettings.get().isShiJiListStyle();
                } else if (item.equals(decodeString(97, 102, 6971))) {
                    selected = MySettings.get().isShowEpgList();
                }
                break;
            case 8:
                // indexOf gives -1 when the stored value is not in menuEntries, and no position
                // equals -1, so then no row is selected.
                selected = PlayerMenu.menuEntries.indexOf(MySettings.get().getOptionValue()) == itemPosition;
                break;
            case 9:
                // Same pattern as the option category above, with its own row texts and boolean
                // settings.
                if (item.equals(decodeString(41, 45, 4771))) {
                    selected = MySettings.get().isQuickExitStyle();
                } else if (item.equals(decodeString(45, 49, 7817))) {
                    selected = MySettings.get().isUseP2P();
                } else if (item.equals(decodeString(49, 53, 3247))) {
                    selected = MySettings.get().isUseWebDiy();
                } else if (item.equals(decodeString(53, 57, 6964))) {
                    selected = MySettings.get().isRememberPlay();
                } else if (item.equals(decodeString(57, 61, 7603))) {
                    selected = MySettings.get().isRememberURLIndex();
                } else if (item.equals(decodeString(61, 65, 4724))) {
                    selected = MySettings.get().isSwitchChannelInAll();
                } else if (item.equals(decodeString(65, 69, 6570))) {
                    selected = MySettings.get().isReverseSwitchStyle();
                } else if (item.equals(decodeString(69, 73, 4909))) {
                    selected = MySettings.get().isStartAtPowerOn();
                } else if (item.equals(decodeString(73, 77, 2305))) {
                    selected = MySettings.get().isShowSeekBack();
                }
                break;
        }
        // Selected rows get their item text wrapped in a one-character prefix and suffix and
        // colour color006b; unselected rows keep the plain text and get color004b.
        if (selected != null) {
            if (selected) {
                viewHolder.label.setText(decodeString(102, 103, 5361) + item + decodeString(103, 104, 8810));
                viewHolder.label.setTextColor(ContextCompat.getColor(this.context, R.color.color006b));
            } else {
                viewHolder.label.setTextColor(ContextCompat.getColor(this.context, R.color.color004b));
            }
        }
        // Runs after the selection colouring, so the focused row's color004b replaces it. Every
        // branch sets the background because holders are reused, and a row that once had the focus
        // drawable would keep it otherwise.
        if (PlayerMenu.focusArea == 0) {
            if (PlayerMenu.channelIndex == itemPosition) {
                viewHolder.itemView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.draw0063));
                viewHolder.label.setTextColor(ContextCompat.getColor(this.context, R.color.color004b));
            } else {
                viewHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            viewHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // The lambda captures the position of this bind, and clickListener is read at click time,
        // so a listener assigned after binding still receives clicks.
        viewHolder.itemView.setOnClickListener(view -> {
            if (CategoryListAdapter.this.clickListener != null) {
                CategoryListAdapter.this.clickListener.onItemClick(itemPosition);
            }
        });
    }

    /**
     * Finds the label and sizes each new row once, when the holder is created, rather than on
     * every bind.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.id014f);
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenDimens.textSize);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The row height comes from ScreenDimens.menuItemHeight instead of the layout file, so
            // all menu rows share one height.
            layoutParams.height = ScreenDimens.menuItemHeight;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
