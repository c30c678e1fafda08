/*
 * Holds the parsed confirmation data for a member sign-up. The data wrapper groups four things:
 * the saved entries in InfoBean, the selectable directions, each with its own child list, the
 * contact types, and one app string. The two apply methods flatten the direction and contact-type
 * lists into plain name lists, keeping the same order, so an index picked from a name list selects
 * the bean at that index in the source list. IdNameBean is the shared id/name pair for province,
 * city, student level and, through CallbackTypeBean, the contact types.
 */
package com.meldano.app.bean.test;

import com.meldano.app.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of test_member_v2: the saved sign-up info, the directions with their sub-directions, the
 * contact types and the mini program link (app) shown after submitting.
 */
public class TestDataConfirmBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private InfoBean info;
        /**
         * Each element carries its own child list of ChildBean items, and InfoBean.direction
         * reuses this same type.
         */
        private List<DirectionsBean> directions;
        /**
         * Elements are CallbackTypeBean, which adds nothing to IdNameBean, so each one is only an
         * id and a name.
         */
        private List<CallbackTypeBean> callback_types;
        private String app;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public List<DirectionsBean> getDirections() {
            return directions;
        }

        public void setDirections(List<DirectionsBean> directions) {
            this.directions = directions;
        }

        public List<CallbackTypeBean> getCallback_types() {
            return callback_types;
        }

        public void setCallback_types(List<CallbackTypeBean> callback_types) {
            this.callback_types = callback_types;
        }

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        /**
         * The names of callback_types, in order, for the picker.
         */
        public List<String> applyModeTypes() {
            // A fresh list is built on every call, so editing it never changes callback_types; a
            // null callback_types gives an empty list rather than null.
            List<String> names = new ArrayList<>();
            if (callback_types != null) {
                // Position i of the result holds callback_types.get(i).getName(). For example,
                // types [{id "1", name "A"}, {id "2", name "B"}] yield ["A", "B"], and picker
                // index 1 maps back to the bean with id "2". Elements must be non-null because
                // getName is called on each one.
                for (CallbackTypeBean type : callback_types) names.add(type.getName());
            }
            return names;
        }

        /**
         * The names of directions, in order, for the picker.
         */
        public List<String> applyDirections() {
            // This works the same way as applyModeTypes: it returns a new list, returns an empty
            // list when directions is null, and position i is the name of directions.get(i). Child
            // names are not included.
            List<String> names = new ArrayList<>();
            if (directions != null) {
                for (DirectionsBean direction : directions) names.add(direction.getName());
            }
            return names;
        }

        public static class InfoBean {

            private String name;
            private String mobile;
            /**
             * The contact type is kept as a bare String, unlike the other chosen values, which are
             * id/name objects.
             */
            private String callback_type;
            private LocationBean location;
            /**
             * Because the type is DirectionsBean, the saved direction can carry its own child
             * list, separate from the list in DataBean.directions.
             */
            private DirectionsBean direction;
            /**
             * The student level reuses the generic id/name pair rather than a type of its own.
             */
            private IdNameBean student_level;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getCallback_type() {
                return callback_type;
            }

            public void setCallback_type(String callback_type) {
                this.callback_type = callback_type;
            }

            public LocationBean getLocation() {
                return location;
            }

            public void setLocation(LocationBean location) {
                this.location = location;
            }

            public DirectionsBean getDirection() {
                return direction;
            }

            public void setDirection(DirectionsBean direction) {
                this.direction = direction;
            }

            public IdNameBean getStudent_level() {
                return student_level;
            }

            public void setStudent_level(IdNameBean student_level) {
                this.student_level = student_level;
            }
        }

        public static class LocationBean {

            private IdNameBean province;
            private IdNameBean city;

            public IdNameBean getProvince() {
                return province;
            }

            public void setProvince(IdNameBean province) {
                this.province = province;
            }

            public IdNameBean getCity() {
                return city;
            }

            public void setCity(IdNameBean city) {
                this.city = city;
            }
        }

        public static class DirectionsBean {

            private String id;
            private String name;
            private List<ChildBean> child;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public void setChild(List<ChildBean> child) {
                this.child = child;
            }

            public static class ChildBean {

                private String id;
                private String name;
                /**
                 * This is the only mutable state besides the id and name. It starts false and
                 * lives on each ChildBean instance, so a selection made in the UI stays with this
                 * object, not with any index.
                 */
                private boolean selected;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }

        /**
         * This subclass has no members of its own, so id and name come from IdNameBean. It gives
         * contact types a distinct element type for callback_types.
         */
        public static class CallbackTypeBean extends IdNameBean {
        }

        /**
         * This id/name pair is shared by province, city and student level, and through
         * CallbackTypeBean by the contact types.
         */
        public static class IdNameBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
