package g3.videov2.module.uihome.template.cache;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/** A list of items kept in Hawk under one folder key. */
public class HawkUtils<T> {
    private final String folder;

    public HawkUtils(String folder) {
        this.folder = folder;
    }

    public ArrayList<T> getListAllDataCache() {
        return Hawk.get(folder, new ArrayList<T>());
    }

    public void addCacheItem(T item) {
        ArrayList<T> list = getListAllDataCache();
        list.add(item);
        Hawk.put(folder, list);
    }
}
