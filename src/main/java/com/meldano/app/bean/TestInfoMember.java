/*
 * Gson target for the sign-up form answer. Its data object pairs the member's saved InfoBean with
 * five id-and-name option lists and one CitysBean of city lists. Every option type extends IdName
 * and adds nothing, so each list reads id and name the same way. CitysBean binds each digit-string
 * JSON key to its own list through SerializedName. The City base adds a toString of the id, a
 * space and the name.
 */
package com.meldano.app.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the free test sign-up form: the member's saved info and the option lists (genders,
 * positions, contact types, directions, provinces, and the cities of each province keyed by the
 * province id).
 */
public class TestInfoMember extends BaseBean {

    /**
     * This is null when the answer has no data key, so callers should check it before reading.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Gson fills these fields using their names as JSON keys. A list key missing from the answer
     * leaves that list null, not empty.
     */
    public static class DataBean {

        /**
         * Each saved field, including gender, position and callback_type, is a plain String rather
         * than one of the option beans below.
         */
        private InfoBean info;
        private List<GendersBean> genders;
        private List<PositionsBean> positions;
        /**
         * The underscore lets the field match the JSON key callback_types without a
         * SerializedName, and the getter and setter keep the same spelling.
         */
        private List<CallbackTypesBean> callback_types;
        private List<DirectionsBean> directions;
        /**
         * Provinces come as a flat id-and-name list here; their cities are not nested inside them
         * but sit apart in citys.
         */
        private List<ProvincesBean> provinces;
        /**
         * This is a single object rather than a list; each of its digit-string keys holds a list
         * of cities.
         */
        private CitysBean citys;

        /**
         * Returns the saved info as parsed, or null if the answer had no info object.
         */
        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * Returns the field itself, not a copy, so any change made through the returned list also
         * changes this bean.
         */
        public List<GendersBean> getGenders() {
            return genders;
        }

        public void setGenders(List<GendersBean> genders) {
            this.genders = genders;
        }

        public List<PositionsBean> getPositions() {
            return positions;
        }

        public void setPositions(List<PositionsBean> positions) {
            this.positions = positions;
        }

        public List<CallbackTypesBean> getCallback_types() {
            return callback_types;
        }

        public void setCallback_types(List<CallbackTypesBean> callback_types) {
            this.callback_types = callback_types;
        }

        public List<DirectionsBean> getDirections() {
            return directions;
        }

        public void setDirections(List<DirectionsBean> directions) {
            this.directions = directions;
        }

        public List<ProvincesBean> getProvinces() {
            return provinces;
        }

        public void setProvinces(List<ProvincesBean> provinces) {
            this.provinces = provinces;
        }

        /**
         * Returns the whole key-to-list holder; the list for one key comes from that key's own
         * get_$ method on CitysBean.
         */
        public CitysBean getCitys() {
            return citys;
        }

        public void setCitys(CitysBean citys) {
            this.citys = citys;
        }

        /**
         * All ten fields are Strings, and a key missing from the JSON leaves its field null, so
         * check each one before use.
         */
        public static class InfoBean {

            private String title;
            private String avatar;
            private String name;
            private String gender;
            private String position;
            /**
             * The underscore spelling matches the JSON key callback_type directly.
             */
            private String callback_type;
            private String mobile;
            /**
             * province and city are separate Strings, and nothing in this class ties the city to
             * the province.
             */
            private String province;
            private String city;
            /**
             * The saved field is the singular direction, while the option list on DataBean is the
             * plural directions.
             */
            private String direction;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getCallback_type() {
                return callback_type;
            }

            public void setCallback_type(String callback_type) {
                this.callback_type = callback_type;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDirection() {
                return direction;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }
        }

        /**
         * An option of one of the lists: its id and name.
         */
        public static class IdName {

            /**
             * id is a String, so compare ids with equals, and ordering is textual: "10" sorts
             * before "9".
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

        /**
         * These are empty subclasses of IdName, each only naming the element type of one list;
         * Gson fills id and name through the inherited fields.
         */
        public static class GendersBean extends IdName {
        }

        public static class PositionsBean extends IdName {
        }

        public static class CallbackTypesBean extends IdName {
        }

        public static class DirectionsBean extends IdName {
        }

        /**
         * A ProvincesBean holds no cities; those are reached through CitysBean.
         */
        public static class ProvincesBean extends IdName {
        }

        /**
         * One city list per province id. City ids start with their province id, which the
         * toString of the city beans shows.
         */
        public static class CitysBean {

            /**
             * SerializedName is required because a Java field cannot start with a digit. Each
             * annotation binds one digit-string key to its list, and a key the answer lacks leaves
             * that list null.
             */
            @SerializedName("000001")
            private List<_$000001Bean> _$000001;
            @SerializedName("000002")
            private List<_$000002Bean> _$000002;
            @SerializedName("000003")
            private List<_$000003Bean> _$000003;
            @SerializedName("000004")
            private List<_$000004Bean> _$000004;
            @SerializedName("000005")
            private List<_$000005Bean> _$000005;
            @SerializedName("000006")
            private List<_$000006Bean> _$000006;
            @SerializedName("000007")
            private List<_$000007Bean> _$000007;
            @SerializedName("000008")
            private List<_$000008Bean> _$000008;
            @SerializedName("000009")
            private List<_$000009Bean> _$000009;
            /**
             * Keys 000001 through 000027 run in sequence, and each field name copies its key after
             * the _$ prefix.
             */
            @SerializedName("000010")
            private List<_$000010Bean> _$000010;
            @SerializedName("000011")
            private List<_$000011Bean> _$000011;
            @SerializedName("000012")
            private List<_$000012Bean> _$000012;
            @SerializedName("000013")
            private List<_$000013Bean> _$000013;
            @SerializedName("000014")
            private List<_$000014Bean> _$000014;
            @SerializedName("000015")
            private List<_$000015Bean> _$000015;
            @SerializedName("000016")
            private List<_$000016Bean> _$000016;
            @SerializedName("000017")
            private List<_$000017Bean> _$000017;
            @SerializedName("000018")
            private List<_$000018Bean> _$000018;
            @SerializedName("000019")
            private List<_$000019Bean> _$000019;
            @SerializedName("000020")
            private List<_$000020Bean> _$000020;
            @SerializedName("000021")
            private List<_$000021Bean> _$000021;
            @SerializedName("000022")
            private List<_$000022Bean> _$000022;
            @SerializedName("000023")
            private List<_$000023Bean> _$000023;
            @SerializedName("000024")
            private List<_$000024Bean> _$000024;
            @SerializedName("000025")
            private List<_$000025Bean> _$000025;
            @SerializedName("000026")
            private List<_$000026Bean> _$000026;
            @SerializedName("000027")
            private List<_$000027Bean> _$000027;
            /**
             * This last key breaks the 000001 to 000027 run but is mapped the same way. Gson drops
             * any key in the answer that has no field here.
             */
            @SerializedName("999080")
            private List<_$999080Bean> _$999080;

            /**
             * CitysBean has only getters and no setters, because Gson writes the private fields
             * directly. Each getter returns its list as parsed, possibly null.
             */
            public List<_$000001Bean> get_$000001() {
                return _$000001;
            }

            public List<_$000002Bean> get_$000002() {
                return _$000002;
            }

            public List<_$000003Bean> get_$000003() {
                return _$000003;
            }

            public List<_$000004Bean> get_$000004() {
                return _$000004;
            }

            public List<_$000005Bean> get_$000005() {
                return _$000005;
            }

            public List<_$000006Bean> get_$000006() {
                return _$000006;
            }

            public List<_$000007Bean> get_$000007() {
                return _$000007;
            }

            public List<_$000008Bean> get_$000008() {
                return _$000008;
            }

            public List<_$000009Bean> get_$000009() {
                return _$000009;
            }

            public List<_$000010Bean> get_$000010() {
                return _$000010;
            }

            public List<_$000011Bean> get_$000011() {
                return _$000011;
            }

            public List<_$000012Bean> get_$000012() {
                return _$000012;
            }

            public List<_$000013Bean> get_$000013() {
                return _$000013;
            }

            public List<_$000014Bean> get_$000014() {
                return _$000014;
            }

            public List<_$000015Bean> get_$000015() {
                return _$000015;
            }

            public List<_$000016Bean> get_$000016() {
                return _$000016;
            }

            public List<_$000017Bean> get_$000017() {
                return _$000017;
            }

            public List<_$000018Bean> get_$000018() {
                return _$000018;
            }

            public List<_$000019Bean> get_$000019() {
                return _$000019;
            }

            public List<_$000020Bean> get_$000020() {
                return _$000020;
            }

            public List<_$000021Bean> get_$000021() {
                return _$000021;
            }

            public List<_$000022Bean> get_$000022() {
                return _$000022;
            }

            public List<_$000023Bean> get_$000023() {
                return _$000023;
            }

            public List<_$000024Bean> get_$000024() {
                return _$000024;
            }

            public List<_$000025Bean> get_$000025() {
                return _$000025;
            }

            public List<_$000026Bean> get_$000026() {
                return _$000026;
            }

            public List<_$000027Bean> get_$000027() {
                return _$000027;
            }

            /**
             * To map a new key, add a field with its SerializedName, a getter and an element
             * subclass of City, following the pattern of the others.
             */
            public List<_$999080Bean> get_$999080() {
                return _$999080;
            }

            /**
             * There are twenty-eight empty City subclasses, one per key, each only naming its
             * list's element type; all of them share City's id, name and toString.
             */
            public static class _$000001Bean extends City {
            }

            public static class _$000002Bean extends City {
            }

            public static class _$000003Bean extends City {
            }

            public static class _$000004Bean extends City {
            }

            public static class _$000005Bean extends City {
            }

            public static class _$000006Bean extends City {
            }

            public static class _$000007Bean extends City {
            }

            public static class _$000008Bean extends City {
            }

            public static class _$000009Bean extends City {
            }

            public static class _$000010Bean extends City {
            }

            public static class _$000011Bean extends City {
            }

            public static class _$000012Bean extends City {
            }

            public static class _$000013Bean extends City {
            }

            public static class _$000014Bean extends City {
            }

            public static class _$000015Bean extends City {
            }

            public static class _$000016Bean extends City {
            }

            public static class _$000017Bean extends City {
            }

            public static class _$000018Bean extends City {
            }

            public static class _$000019Bean extends City {
            }

            public static class _$000020Bean extends City {
            }

            public static class _$000021Bean extends City {
            }

            public static class _$000022Bean extends City {
            }

            public static class _$000023Bean extends City {
            }

            public static class _$000024Bean extends City {
            }

            public static class _$000025Bean extends City {
            }

            public static class _$000026Bean extends City {
            }

            public static class _$000027Bean extends City {
            }

            public static class _$999080Bean extends City {
            }

            /**
             * City extends IdName, so a city has the same String id and name as every option
             * above.
             */
            public static class City extends IdName {

                /**
                 * Overrides Object.toString so that anything printing a City gets its id and name
                 * instead of the default class-and-hash text.
                 */
                @Override
                public String toString() {
                    // String concatenation turns a null part into the text null. For example, id
                    // "12" with name "North" gives "12 North", and a missing name gives "12 null".
                    return getId() + " " + getName();
                }
            }
        }
    }
}
