/*
 * Holds one response made of a numeric code, a message and a DataBean payload, built only through
 * plain getters and setters with no logic of their own. DataBean carries the display strings for a
 * screen, a list of Direction choices and a list of TeachersBean entries, and each teacher carries
 * its own list of MembersBean avatars. Values flow in through the setters and out through the
 * getters with nothing checked, defaulted or copied. A list handed to a setter is the same list
 * the getter returns, and any field never set stays null, or 0 and false for the primitives.
 */
package com.meldano.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Outer envelope: code defaults to 0 until setCode runs, while data and msg stay null when absent.
 * It does not implement Serializable, unlike the nested Direction, TeachersBean and MembersBean
 * classes.
 */
public class TestLevel {

    private int code;
    private DataBean data;
    private String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be built without a TestLevel instance. Neither it nor TestLevel is
     * Serializable, so only its nested item classes can be passed on through Java serialization.
     */
    public static class DataBean {


        private String direction_title;
        private String subtitle;
        private String describe;
        /**
         * Public and without accessors, unlike the other properties here, so it is read and
         * written directly on the object.
         */
        public String background;

        private String number;
        private String direction_describe;
        /**
         * Holds the reference given to setDirections as is; it is null until set, so code that
         * iterates it must handle that case.
         */
        private List<Direction> directions;
        private String button_text;
        private String title;

        public String getButton_text() {
            return button_text;
        }

        public String getDescribe() {
            return describe;
        }

        public String getDirection_describe() {
            return direction_describe;
        }

        public String getDirection_title() {
            return direction_title;
        }

        public List<Direction> getDirections() {
            return directions;
        }

        public String getNumber() {
            return number;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setDirection_describe(String direction_describe) {
            this.direction_describe = direction_describe;
        }

        public void setDirection_title(String direction_title) {
            this.direction_title = direction_title;
        }

        public void setDirections(List<Direction> directions) {
            this.directions = directions;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Serializable on its own, since a static nested class does not need its enclosing class
         * to be serializable.
         */
        public static class Direction implements Serializable{

            /**
             * Selection flag kept beside the data fields. It defaults to false and has no
             * accessor, so it is set by direct field writes, and it is serialized along with name
             * and id.
             */
            public boolean uiSelect;

            private String name;
            private String id;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public List<TeachersBean> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<TeachersBean> teachers) {
            this.teachers = teachers;
        }

        /**
         * Declared after its accessors, which Java field order does not affect; null until
         * setTeachers runs.
         */
        private List<TeachersBean> teachers;

        public static class TeachersBean implements Serializable{

            private String name;
            private String id;
            private String image;
            private String local;
            private String number;
            private String is_subscribe;
            private String specialty;
            private String honor;
            private String certificate;
            /**
             * The only int in TeachersBean, so it reads as 0 rather than null when never set;
             * every other property here is a String, including is_subscribe.
             */
            private int evaluate_good;
            private String professor;
            private String url;
            private String test_url;
            private String test_info;
            /**
             * Shares the list passed to setMembers; each MembersBean carries only an avatar
             * string.
             */
            private List<MembersBean> members;


            public String getCertificate() {
                return certificate;
            }

            public int getEvaluate_good() {
                return evaluate_good;
            }

            public String getHonor() {
                return honor;
            }

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getIs_subscribe() {
                return is_subscribe;
            }

            public String getLocal() {
                return local;
            }

            public List<MembersBean> getMembers() {
                return members;
            }

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }

            public String getProfessor() {
                return professor;
            }

            public String getSpecialty() {
                return specialty;
            }

            public String getTest_info() {
                return test_info;
            }

            public String getTest_url() {
                return test_url;
            }

            public String getUrl() {
                return url;
            }

            public void setCertificate(String certificate) {
                this.certificate = certificate;
            }

            public void setEvaluate_good(int evaluate_good) {
                this.evaluate_good = evaluate_good;
            }

            public void setHonor(String honor) {
                this.honor = honor;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setIs_subscribe(String is_subscribe) {
                this.is_subscribe = is_subscribe;
            }

            public void setLocal(String local) {
                this.local = local;
            }

            public void setMembers(List<MembersBean> members) {
                this.members = members;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public void setProfessor(String professor) {
                this.professor = professor;
            }

            public void setSpecialty(String specialty) {
                this.specialty = specialty;
            }

            public void setTest_info(String test_info) {
                this.test_info = test_info;
            }

            public void setTest_url(String test_url) {
                this.test_url = test_url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public static class MembersBean implements Serializable {

                private String avatar;



                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }
        }
    }
}
