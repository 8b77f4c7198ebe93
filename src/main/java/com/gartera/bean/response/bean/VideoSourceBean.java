/*
 * Describes one video entry, or an ad slot standing in its place. A video entry has its name, id,
 * poster, type and pay codes, view and film times, add time and lock flag. An ad slot carries only
 * an Ad2. Type and pay codes are strings matched against the constants, and isMovie is the only
 * method that reads any of them.
 */
package com.gartera.bean.response.bean;

import com.gartera.bean.data.Ad2;

public class VideoSourceBean {
    /**
     * Pay codes are strings, so compare them with equals against these constants, not with ==.
     */
    public static final String PAY_TYPE_FREE = "0";                                    // 免费
    public static final String PAY_TYPE_CHARGE = "1";                                  // 收费

    public static final String VIDEO_MOVIE = "1";                                      // 视频类型 - 电影
    public static final String VIDEO_TV_DRAMA = "2";                                   // 视频类型 - 连续剧

    private String videoName;                                                          // 视频名称
    private int videoId;                                                               // 影片id
    private String poster;                                                             // 缩略图地址
    private String videoType;                                                          // 视频类型 1电影 2连续剧
    private String payType;                                                            // 是否收费,0,免费 ,1收费
    private long viewTime;                                                             // 最后一次播放的时间
    private long filmTime;                                                             // 片长
    private boolean isLock;

    private long addTime;                                                              // 添加时间
    private Ad2 mAdBean;

    public VideoSourceBean() {

    }

    /**
     * An ad entry leaves every video field at its default: null strings, zero id and times,
     * unlocked.
     */
    public VideoSourceBean(Ad2 ad2) {
        mAdBean = ad2;
    }

    public String getVideoName() {
        return videoName;
    }

    /**
     * Returns null for entries made with the no-argument constructor, and no setter exists, so a
     * non-null value marks an ad entry.
     */
    public Ad2 getAdBean() {
        return mAdBean;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getViewTime() {
        return viewTime;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }

    public long getFilmTime() {
        return filmTime;
    }

    public void setFilmTime(long filmTime) {
        this.filmTime = filmTime;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Calls equals on the constant, so a null videoType gives false rather than an exception.
     */
    public boolean isMovie() {
        return VIDEO_MOVIE.equals(videoType);
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    @Override
    public String toString() {
        // The leading newline puts each entry on its own line when a list is printed; addTime and
        // the ad are left out.
        return "\nVideoSourceBean{" +
                "videoName='" + videoName + '\'' +
                ", videoId=" + videoId +
                ", poster='" + poster + '\'' +
                ", videoType='" + videoType + '\'' +
                ", payType='" + payType + '\'' +
                ", viewTime=" + viewTime +
                ", filmTime=" + filmTime +
                ", isLock=" + isLock +
                '}';
    }
}
