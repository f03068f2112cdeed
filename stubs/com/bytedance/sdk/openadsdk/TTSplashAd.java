// Stand-in for the TT ad SDK's TTSplashAd: one splash ad of the code id it was loaded for. The repo's files
// only receive it from a load (the wrapper that would show it is not in the repo), so it has no members yet.
package com.bytedance.sdk.openadsdk;

public class TTSplashAd {

    TTSplashAd() {
    }
}
