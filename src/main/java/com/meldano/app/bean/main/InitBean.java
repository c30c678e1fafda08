/*
 * Gson target for the start-up answer, whose data object holds option lists plus a location.
 * Provinces form a tree: each DistrictBean lists its cities as further DistrictBeans in child.
 * Levels, genders and positions reuse PlaceBean's id and name, and LocationBean pairs two
 * PlaceBeans for the province and the city. DirectionBean alone adds a selected flag, which reads
 * false until something sets it.
 */
package com.meldano.app.bean.main;

import com.meldano.app.bean.BaseBean;

import java.util.List;

/**
 * Start-up data (method "init"): directions, provinces with their cities, student levels, genders,
 * member positions and the user's located province and city. DataBean is also read alone from the
 * cached "key_app_init".
 */
public class InitBean extends BaseBean {

    /**
     * This is null when the answer has no data key, so check it before reaching the lists.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Because DataBean is also parsed alone from the cached copy, renaming or retyping a field
     * changes both the live mapping and how the cached JSON reads.
     */
    public static class DataBean {

        /**
         * Field names match the JSON keys as written, including students_level, because none of
         * them carries a SerializedName.
         */
        private List<DirectionBean> direction;
        private List<DistrictBean> district;
        private LocationBean location;
        private List<StudentsLevelBean> students_level;
        private List<GenderBean> gender;
        private List<PositionBean> position;

        public List<DirectionBean> getDirection() {
            return direction;
        }

        public void setDirection(List<DirectionBean> direction) {
            this.direction = direction;
        }

        public List<DistrictBean> getDistrict() {
            return district;
        }

        public void setDistrict(List<DistrictBean> district) {
            this.district = district;
        }

        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public List<StudentsLevelBean> getStudents_level() {
            return students_level;
        }

        public void setStudents_level(List<StudentsLevelBean> students_level) {
            this.students_level = students_level;
        }

        public List<GenderBean> getGender() {
            return gender;
        }

        public void setGender(List<GenderBean> gender) {
            this.gender = gender;
        }

        public List<PositionBean> getPosition() {
            return position;
        }

        public void setPosition(List<PositionBean> position) {
            this.position = position;
        }

        /**
         * selected is a primitive boolean, so it reads false unless the JSON carries it or
         * setSelected is called.
         */
        public static class DirectionBean {

            private String id;
            private String name;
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

        /**
         * A province; its cities are in child.
         */
        public static class DistrictBean {

            private String id;
            private String name;
            /**
             * child has the same type as its parent, so Gson reads nested child arrays to any
             * depth. A node with no child key keeps null, so check it before iterating.
             */
            private List<DistrictBean> child;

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

            public List<DistrictBean> getChild() {
                return child;
            }

            public void setChild(List<DistrictBean> child) {
                this.child = child;
            }
        }

        /**
         * These are empty subclasses that only give each list its own element type; they read id
         * and name exactly as PlaceBean does.
         */
        public static class StudentsLevelBean extends PlaceBean {
        }

        public static class GenderBean extends PlaceBean {
        }

        /**
         * A member position (the user's role) the profile form offers.
         */
        public static class PositionBean extends PlaceBean {
        }

        /**
         * Holds the located province and city as separate PlaceBeans; either may be null if its
         * key is missing.
         */
        public static class LocationBean {

            private PlaceBean province;
            private PlaceBean city;

            public PlaceBean getProvince() {
                return province;
            }

            public void setProvince(PlaceBean province) {
                this.province = province;
            }

            public PlaceBean getCity() {
                return city;
            }

            public void setCity(PlaceBean city) {
                this.city = city;
            }
        }

        /**
         * An id and a name: a province or city here, and the base of the level, gender and position items.
         */
        public static class PlaceBean {

            /**
             * Ids are separate String objects built by Gson, so compare them with equals, not ==.
             */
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
