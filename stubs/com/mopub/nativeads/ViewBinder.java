package com.mopub.nativeads;

/** Stand-in for MoPub's view binder: no ad is ever bound, so the ids are taken and not kept. */
public class ViewBinder {

    public static class Builder {

        public Builder(int layoutId) {
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
