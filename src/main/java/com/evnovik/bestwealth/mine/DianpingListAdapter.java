/*
 * Feeds a list of comment entries to an AdapterView, one row per entry showing the poster's masked
 * mobile number, the comment text and its time. getView reuses rows through a holder kept in the
 * view tag, then setviewlistener fills that holder from the entry at the position. Null text
 * fields are shown as empty strings.
 */
package com.evnovik.bestwealth.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.DianpinContent;
import com.evnovik.bestwealth.util.CharacterParser;

import java.util.List;

public class DianpingListAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<DianpinContent.JsonData> mList = null;
    private LayoutInflater inflater;

    public DianpingListAdapter(Context context, List<DianpinContent.JsonData> List) {
        inflater = LayoutInflater.from(context);
        this.mList = List;

    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DianpinContent.JsonData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vholder vh = null;
        try {
            if (convertView == null) {
                vh = new Vholder();
                convertView = inflater.inflate(R.layout.dianping_list_item, parent, false);
                vh.mHeadimg = (ImageView) convertView.findViewById(R.id.head_view);
                vh.nickname = (TextView) convertView.findViewById(R.id.nickname);
                vh.content = (TextView) convertView.findViewById(R.id.content);
                vh.time = (TextView) convertView.findViewById(me.panpf.pagerid.R.id.time);
                // flag records the position the row was first built for and is not updated when
                // the row is reused.
                vh.flag = position;
                convertView.setTag(vh);
            } else {
                vh = (Vholder) convertView.getTag();
            }
            // Binding runs for new and reused rows alike, so a reused row never keeps another
            // entry's text.
            setviewlistener(vh, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void setviewlistener(Vholder v, int position) {
        DianpinContent.JsonData mJsonData = mList.get(position);

        String content = mJsonData.getContent();
        if (content == null || "".equals(content)) {
            content = "";
        }
        v.content.setText(content);

        String nickname = "";
        DianpinContent.Member mMember = mJsonData.getMember();
        // The nickname is the member's mobile number masked by getHideMobilePhone; no member or no
        // number leaves it empty.
        if (mMember != null && mMember.getMobilePhone() != null) {
            nickname = mMember.getMobilePhone();
        }
        if (nickname == null || "".equals(nickname)) {
            nickname = "";
        }else{
        	nickname = CharacterParser.getHideMobilePhone(nickname);
        }
        v.nickname.setText(nickname);

        String time = mJsonData.getCreateTime();
        if (time == null || "".equals(time)) {
            time = "";
        }
        v.time.setText(time);

    }


    private static final class Vholder {
        int flag;
        ImageView mHeadimg;
        TextView nickname;
        TextView content;
        TextView time;
    }

}
