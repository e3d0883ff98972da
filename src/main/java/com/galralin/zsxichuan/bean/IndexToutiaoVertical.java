/*
 * Bean pairing an id with a list of IndexToutiao items; both are plain fields behind getters and
 * setters, and the list stays null until set.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

public class IndexToutiaoVertical {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<IndexToutiao> getIndexToutiaos() {
        return indexToutiaos;
    }

    public void setIndexToutiaos(List<IndexToutiao> indexToutiaos) {
        this.indexToutiaos = indexToutiaos;
    }

    List<IndexToutiao> indexToutiaos;
}
