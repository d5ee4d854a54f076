// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt here): only the members this app calls.
package com.applovin.mediation;

public interface MaxReward {
}
