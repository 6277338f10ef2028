// Replacement for the ADX SDK's settings bean (com.lannevel.adx.sdk.entity.AdSetting): the app's ad
// settings as read by Gson from src/main/assets/ad_setting.json. JSON names = the field names here.
package com.lannevel.adx.sdk.entity;

import java.util.List;
import java.util.Map;

public class AdSetting {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private As as;

        public As getAs() {
            return as;
        }

        /** The ad settings: the slots with their waterfalls, the bidding slot ids, the rules and switches. */
        public static class As {
            private List<Wf> wf;
            private List<Bdr> bdr;
            private List<DropReplaceID> dropReplaceIds;
            private List<Ermr> ermr;
            private long biddingSlotId;
            private long highestSlotId;
            private long otherAdSlotId;
            private long fullBiddingSlotId;
            private long feedBiddingSlotId;
            private long splashBiddingSlotId;
            private List<Long> slotIdBuff;
            private boolean forbidPerm;
            private long splashTimeout;
            private long installedStatusTime;
            private boolean dropSwitch;
            private boolean vivoEnable;
            private boolean close;
            private Map<String, String> appIds;

            public List<Wf> getWf() {
                return wf;
            }

            public List<Bdr> getBdr() {
                return bdr;
            }

            public List<DropReplaceID> getDropReplaceIds() {
                return dropReplaceIds;
            }

            public List<Ermr> getErmr() {
                return ermr;
            }

            public long getBiddingSlotId() {
                return biddingSlotId;
            }

            public long getHighestSlotId() {
                return highestSlotId;
            }

            public long getOtherAdSlotId() {
                return otherAdSlotId;
            }

            public long getFullBiddingSlotId() {
                return fullBiddingSlotId;
            }

            public long getFeedBiddingSlotId() {
                return feedBiddingSlotId;
            }

            public long getSplashBiddingSlotId() {
                return splashBiddingSlotId;
            }

            public List<Long> getSlotIdBuff() {
                return slotIdBuff;
            }

            public boolean isForbidPerm() {
                return forbidPerm;
            }

            public long getSplashTimeout() {
                return splashTimeout;
            }

            public long getInstalledStatusTime() {
                return installedStatusTime;
            }

            public boolean isDropSwitch() {
                return dropSwitch;
            }

            public boolean isVivoEnable() {
                return vivoEnable;
            }

            public boolean isClose() {
                return close;
            }

            /** The app id of each network (gdt, tt, ks, ssp, smb, noah, op, adx); smb's is "appId&appKey". */
            public Map<String, String> getAppIds() {
                return appIds;
            }

            /** One slot: id is the slot id; so is its waterfall, bso its dso list. */
            public static class Wf {
                private long id;
                private List<So> so;
                private List<Bso> bso;
                private boolean fullScene;
                private int lowestCpm;
                private double avgCpm;
                private int vivoMultiCacheSize;

                public long getId() {
                    return id;
                }

                public List<So> getSo() {
                    return so;
                }

                public List<Bso> getBso() {
                    return bso;
                }

                public boolean isFullScene() {
                    return fullScene;
                }

                public int getLowestCpm() {
                    return lowestCpm;
                }

                public double getAvgCpm() {
                    return avgCpm;
                }

                public int getVivoMultiCacheSize() {
                    return vivoMultiCacheSize;
                }

                /** A waterfall entry: id is the network, si the unit id, pi the placement id. */
                public static class So {
                    private String id;
                    private String si;
                    private String pi;
                    private String vat;
                    private int pos;
                    private long vt;
                    private String cpm;
                    private String rpm;
                    private int st;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public int getSt() {
                        return st;
                    }
                }

                /** A dso entry: id is the network, si the unit id. */
                public static class Bso {
                    private String id;
                    private String si;
                    private long vt;
                    private String vat;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }
            }

            /** Bidding report bands of one network (id); swe is a percentage. */
            public static class Bdr {
                private String id;
                private double swe;
                private List<Bx> bxs;

                public String getId() {
                    return id;
                }

                public double getSwe() {
                    return swe;
                }

                public List<Bx> getBxs() {
                    return bxs;
                }

                /** One band: maxcpm 0 means no upper bound. */
                public static class Bx {
                    private double mincpm;
                    private double maxcpm;
                    private double fxs;
                    private double xs;

                    public double getMincpm() {
                        return mincpm;
                    }

                    public double getMaxcpm() {
                        return maxcpm;
                    }

                    public double getFxs() {
                        return fxs;
                    }

                    public double getXs() {
                        return xs;
                    }
                }
            }

            /** Replacement unit ids for the unit id in id, after dpCnt drops: sil in turn, then si. */
            public static class DropReplaceID {
                private String id;
                private List<String> sil;
                private int dpCnt;
                private String si;

                public String getId() {
                    return id;
                }

                public List<String> getSil() {
                    return sil;
                }

                public int getDpCnt() {
                    return dpCnt;
                }

                public String getSi() {
                    return si;
                }
            }

            /** Error-report rule of one network (id): codes to report, messages that veto. */
            public static class Ermr {
                private String id;
                private List<String> er_cd;
                private List<String> er_ms;

                public String getId() {
                    return id;
                }

                public List<String> getEr_cd() {
                    return er_cd;
                }

                public List<String> getEr_ms() {
                    return er_ms;
                }
            }
        }
    }
}
