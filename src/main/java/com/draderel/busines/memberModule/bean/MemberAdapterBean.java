/*
 * Bundles the inputs of a member list: the MemberEntity list, an ImageLoader instance and the
 * showcheck flag, which is false by default. setList keeps the caller's list reference, so later
 * changes to that list are visible here.
 */
package com.draderel.busines.memberModule.bean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberAdapterBean {

    private List<MemberEntity> list;
    private ImageLoader imageLoader;
    private boolean showcheck;

    public List<MemberEntity> getList() {
        return list;
    }

    public void setList(List<MemberEntity> list) {
        this.list = list;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isShowcheck() {
        return showcheck;
    }

    public void setShowcheck(boolean showcheck) {
        this.showcheck = showcheck;
    }
}
