/*
 * Response to a picture random code request: BaseResponseData plus a data object that carries the
 * picture string, its id and an expire time. The getters expose the picture under several names
 * and the id under two.
 */
package com.ixvonia.cloudsim.ui.register;

import com.ixvonia.cloudsim.base.BaseResponseData;

public class PicRandomCodeResponse extends BaseResponseData {

    /**
     * There is no setter here; getData returns the field as it is, which is null if it was never
     * filled.
     */
    private PicRandomCodeData data;

    public PicRandomCodeData getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints only data, none of the fields inherited from BaseResponseData.
        return "PicRandomCodeFb{" +
                ", data=" + data +
                '}';
    }

    public static class PicRandomCodeData{

        private String randomBitmap;
        /**
         * Has no getter; only toString includes it.
         */
        private int expireTime;
        private String randomId;

        public String getRandomBitmap() {
            return randomBitmap;
        }

        public String getRandomId() {
            return randomId;
        }

        // The screens name the picture and its id differently; all read the same two fields.
        public String getPicCodeId() {
            return randomId;
        }

        public String getPicCodeImage() {
            return randomBitmap;
        }

        public String getRandomCodeImage() {
            return randomBitmap;
        }

        public String getImageData() {
            return randomBitmap;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "randomBitmap='" + randomBitmap + '\'' +
                    ", expireTime=" + expireTime +
                    ", randomId='" + randomId + '\'' +
                    '}';
        }
    }
}
