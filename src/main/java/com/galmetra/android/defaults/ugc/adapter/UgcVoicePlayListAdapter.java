/*
 * Grid adapter over the caller's list of pages. It keeps that list itself, so count and items
 * follow it. Each page is a centred TextView numbered from 1, and the cell at the activity's
 * getCurrentPosition gets the playing background and white text. Cells are built in code and
 * recycled, so getView resets text, background and colour on every call.
 */
package com.galmetra.android.defaults.ugc.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.ugc.domain.AudioMicroRel;
import com.galmetra.android.defaults.ugc.ui.UgcVoicePreviewActivity;

import java.util.List;

/** The play list grid: one numbered cell per page; the page now playing is marked. */
public class UgcVoicePlayListAdapter extends BaseAdapter {

    private final List<AudioMicroRel> mList;
    private final UgcVoicePreviewActivity mActivity;

    public UgcVoicePlayListAdapter(List<AudioMicroRel> list, UgcVoicePreviewActivity activity) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AudioMicroRel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever creates TextView cells.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mActivity);
            cell.setGravity(Gravity.CENTER);
            // 48dp row height; at density 3 this is 144 px.
            int height = (int) (48 * mActivity.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // One-based label: position 0 shows "1".
        cell.setText(String.valueOf(position + 1));
        // Checked on each bind, so moving the mark needs the grid to redraw its cells.
        boolean playing = position == mActivity.getCurrentPosition();
        // Both branches set a background, so a recycled cell loses a stale playing mark.
        cell.setBackgroundResource(playing ? R.drawable.ugc_voice_play_list_item_playing : R.drawable.ugc_voice_play_list_item);
        cell.setTextColor(ResourcesUtils.getColor(playing ? R.color.white : R.color.gray_3));
        return cell;
    }
}
