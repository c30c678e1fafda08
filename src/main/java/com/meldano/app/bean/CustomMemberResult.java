/*
 * Carries a teacher id with a position. The setters store values unchecked, so the id starts null
 * and the position 0.
 */
package com.meldano.app.bean;

public class CustomMemberResult {
    private String teacherId;
    private int teacherPosition;

    public String getTeacherId() {
        return teacherId;
    }

    public int getTeacherPosition() {
        return teacherPosition;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherPosition(int teacherPosition) {
        this.teacherPosition = teacherPosition;
    }
}
