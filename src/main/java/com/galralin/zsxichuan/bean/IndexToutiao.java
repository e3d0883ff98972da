/*
 * An article record that is Parcelable, so lists of it can be passed between screens. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. position is the
 * only field with a setter.
 */
package com.galralin.zsxichuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 头条文章（Page2Fragment 把一组放进 Intent 的 "serviceVerticalBeans" 传给同城头条列表，故为 Parcelable）
 * position 不来自接口：Page2Fragment 记下该条在首次请求结果中的下标，随 Parcel 一起传递
 */

public class IndexToutiao implements Parcelable {
    private int id;
    private String title;
    private String summary;
    private String img_url;
    private String link_url;
    private String add_time;
    /**
     * position is written only by setPosition and the Parcel constructor; no other code shown here
     * sets it.
     */
    private int position;

    public IndexToutiao() {
    }

    /**
     * The read order must match writeToParcel field for field. Swapping two reads would, for
     * example, put the summary into title, or exchange id and position.
     */
    protected IndexToutiao(Parcel in) {
        id = in.readInt();
        title = in.readString();
        summary = in.readString();
        img_url = in.readString();
        link_url = in.readString();
        add_time = in.readString();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(img_url);
        dest.writeString(link_url);
        dest.writeString(add_time);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel content holds no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; newArray
     * lets typed arrays be created.
     */
    public static final Creator<IndexToutiao> CREATOR = new Creator<IndexToutiao>() {
        @Override
        public IndexToutiao createFromParcel(Parcel in) {
            return new IndexToutiao(in);
        }

        @Override
        public IndexToutiao[] newArray(int size) {
            return new IndexToutiao[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
