/*
 * Holds a policy document as a tree of mutable beans. The root holds schema and version numbers, a
 * timestamp and a policy id. It also holds a CustomExtensionBean of key/value parameters and a
 * PolicyVersionCurrentBean, whose languageElements each carry a language and a list of
 * policyElements. Each element's usageBlock holds the policy text and its usage IDs. Reading text
 * means walking the chain, e.g.
 * getPolicyVersionCurrent().getLanguageElements().get(0).getPolicyElements().get(0).getUsageBlock().getPolicyText().getValue().
 * Any step may be null or empty, since nothing fills defaults.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

public class CheckPolicyBean  {

    /**
     * The root's interfaceSchemaVersion, policyId and version numbers are independent of the
     * same-named fields in PolicyVersionCurrentBean; nothing compares or copies them.
     */
    private int interfaceSchemaVersion;
    /**
     * timeStamp is stored as a raw String and never parsed.
     */
    private String timeStamp;
    private String policyId;
    private int majorVersion;
    private int minorVersion;
    private CustomExtensionBean customExtension;
    private PolicyVersionCurrentBean policyVersionCurrent;

    public int getInterfaceSchemaVersion() {
        return interfaceSchemaVersion;
    }

    public void setInterfaceSchemaVersion(int interfaceSchemaVersion) {
        this.interfaceSchemaVersion = interfaceSchemaVersion;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public CustomExtensionBean getCustomExtension() {
        return customExtension;
    }

    public void setCustomExtension(CustomExtensionBean customExtension) {
        this.customExtension = customExtension;
    }

    public PolicyVersionCurrentBean getPolicyVersionCurrent() {
        return policyVersionCurrent;
    }

    public void setPolicyVersionCurrent(PolicyVersionCurrentBean policyVersionCurrent) {
        this.policyVersionCurrent = policyVersionCurrent;
    }

    /**
     * The nested types are static, so they can be created without an enclosing CheckPolicyBean
     * instance.
     */
    public static class CustomExtensionBean {
        /**
         * parameters is a list of pairs rather than a map, so duplicate keys can coexist and
         * finding a key means scanning the list; with keys a, b, a, both a entries stay.
         */
        private List<ParametersBean> parameters;

        public List<ParametersBean> getParameters() {
            return parameters;
        }

        public void setParameters(List<ParametersBean> parameters) {
            this.parameters = parameters;
        }

        public static class ParametersBean {
            /**
             * key and value are both Strings; callers convert values themselves.
             */
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    public static class PolicyVersionCurrentBean {
        private int interfaceSchemaVersion;
        /**
         * policyReferenceId is an int, unlike policyId, which is a String.
         */
        private int policyReferenceId;
        private String policyId;
        private int minorVersion;
        private int majorVersion;
        /**
         * newMajorVersion is a boolean, so its getter takes the JavaBean isX form,
         * isNewMajorVersion.
         */
        private boolean newMajorVersion;
        /**
         * validFrom is kept as a String; no date parsing happens here.
         */
        private String validFrom;
        /**
         * Holds one entry per language; nothing prevents two entries with the same language or
         * picks one for the device locale.
         */
        private List<LanguageElementsBean> languageElements;

        public int getInterfaceSchemaVersion() {
            return interfaceSchemaVersion;
        }

        public void setInterfaceSchemaVersion(int interfaceSchemaVersion) {
            this.interfaceSchemaVersion = interfaceSchemaVersion;
        }

        public int getPolicyReferenceId() {
            return policyReferenceId;
        }

        public void setPolicyReferenceId(int policyReferenceId) {
            this.policyReferenceId = policyReferenceId;
        }

        public String getPolicyId() {
            return policyId;
        }

        public void setPolicyId(String policyId) {
            this.policyId = policyId;
        }

        public int getMinorVersion() {
            return minorVersion;
        }

        public void setMinorVersion(int minorVersion) {
            this.minorVersion = minorVersion;
        }

        public int getMajorVersion() {
            return majorVersion;
        }

        public void setMajorVersion(int majorVersion) {
            this.majorVersion = majorVersion;
        }

        public boolean isNewMajorVersion() {
            return newMajorVersion;
        }

        public void setNewMajorVersion(boolean newMajorVersion) {
            this.newMajorVersion = newMajorVersion;
        }

        public String getValidFrom() {
            return validFrom;
        }

        public void setValidFrom(String validFrom) {
            this.validFrom = validFrom;
        }

        public List<LanguageElementsBean> getLanguageElements() {
            return languageElements;
        }

        public void setLanguageElements(List<LanguageElementsBean> languageElements) {
            this.languageElements = languageElements;
        }

        public static class LanguageElementsBean {
            private String language;
            /**
             * Elements keep the order in which they were set; nothing sorts them by
             * sequencePosition, so a caller that needs that order must sort them itself.
             */
            private List<PolicyElementsBean> policyElements;

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public List<PolicyElementsBean> getPolicyElements() {
                return policyElements;
            }

            public void setPolicyElements(List<PolicyElementsBean> policyElements) {
                this.policyElements = policyElements;
            }

            public static class PolicyElementsBean {
                /**
                 * sequencePosition is only stored; with elements at positions 2 and 1, the list
                 * still returns them in the order given.
                 */
                private int sequencePosition;
                private UsageBlockBean usageBlock;

                public int getSequencePosition() {
                    return sequencePosition;
                }

                public void setSequencePosition(int sequencePosition) {
                    this.sequencePosition = sequencePosition;
                }

                public UsageBlockBean getUsageBlock() {
                    return usageBlock;
                }

                public void setUsageBlock(UsageBlockBean usageBlock) {
                    this.usageBlock = usageBlock;
                }

                public static class UsageBlockBean {
                    private PolicyTextBean policyText;
                    /**
                     * usageIDs is stored by reference: the setter keeps the caller's list, so
                     * later changes to that list show through getUsageIDs.
                     */
                    private List<String> usageIDs;

                    public PolicyTextBean getPolicyText() {
                        return policyText;
                    }

                    public void setPolicyText(PolicyTextBean policyText) {
                        this.policyText = policyText;
                    }

                    public List<String> getUsageIDs() {
                        return usageIDs;
                    }

                    public void setUsageIDs(List<String> usageIDs) {
                        this.usageIDs = usageIDs;
                    }

                    /**
                     * Wraps a single String, so absent text shows up either as a null policyText
                     * or as a null value.
                     */
                    public static class PolicyTextBean {
                        private String value;

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }
                    }
                }
            }
        }
    }
}
