// Stand-in for MediaLoader's com.jiajunhui.xapp.medialoader.bean.PhotoFolder (library not served): one bucket's photos.
package com.jiajunhui.xapp.medialoader.bean;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolder {
    private final String name;
    private final List<PhotoItem> items = new ArrayList<>();

    public PhotoFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PhotoItem> getItems() {
        return items;
    }
}
