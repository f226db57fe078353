/*
 * Models a versioned policy document as a tree of beans with plain accessors. The top level holds
 * version numbers, ids, a validFrom string and a list of per-language entries. Each language entry
 * holds policy elements, each element holds a usage block, and each block holds the text plus a
 * list of usage ids. Reading one text means walking getLanguageElements(), then
 * getPolicyElements(), then getUsageBlock(), getPolicyText() and getValue(). Any link in that
 * chain is null until set. This class does not extend UniIdBean or implement Serializable.
 */
package cn.evlenix.yuntumizhi.bean;

import java.util.List;

public class PolicyTextBaseBean {
    private int interfaceSchemaVersion;
    private int majorVersion;
    private int minorVersion;
    /**
     * A boolean flag stored as given. Nothing here compares majorVersion or minorVersion to work
     * it out.
     */
    private boolean newMajorVersion;
    private String policyId;
    private int policyReferenceId;
    /**
     * Kept as raw text, and no date parsing happens here.
     */
    private String validFrom;
    private List<LanguageElementsBean> languageElements;

    public int getInterfaceSchemaVersion() {
        return interfaceSchemaVersion;
    }

    public void setInterfaceSchemaVersion(int interfaceSchemaVersion) {
        this.interfaceSchemaVersion = interfaceSchemaVersion;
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

    public boolean isNewMajorVersion() {
        return newMajorVersion;
    }

    public void setNewMajorVersion(boolean newMajorVersion) {
        this.newMajorVersion = newMajorVersion;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public int getPolicyReferenceId() {
        return policyReferenceId;
    }

    public void setPolicyReferenceId(int policyReferenceId) {
        this.policyReferenceId = policyReferenceId;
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

    /**
     * Static nested, so it can be created without an outer PolicyTextBaseBean. The same holds for
     * each level below it.
     */
    public static class LanguageElementsBean {
        private String language;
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
             * Stored as given. No code here sorts policyElements by it, so list order is whatever
             * order the setter received.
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
                 * Returns and stores the caller's list reference directly, with no copy and no
                 * null default.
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
                 * The innermost level, holding a single String value.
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
