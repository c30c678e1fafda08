/*
 * Plain holder for a list of questions together with their total, a share object, two index fields
 * and right and wrong counters; it has no logic of its own.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.List;

public class ExamDataLocal extends BaseData implements Serializable {

    private static final long serialVersionUID = -7283930757503281938L;

    public List<ExamData> examDatas;
    public int total;//题目总数
    public SchoolData.Share share;
    public int selectIndex;
    public int index;
    public int right;
    public int wrong;
}
