/*
 * Tags a serializable model with one ItemType; mItemType stays null until something assigns it.
 */
package com.meldano.app.bean;

import java.io.Serializable;

public class BaseMode implements Serializable {

    private static final long serialVersionUID = -6695173660126165672L;

    public enum ItemType {TYPE_TEACHER, TYPE_BBS, TYPE_CHANNEL, TYPE_ARTICLE, TYPE_KC, TYPE_ZT}

    public ItemType mItemType;



}
