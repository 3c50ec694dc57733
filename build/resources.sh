#!/usr/bin/env bash
# Compiles and links the app's resources with Debian's aapt2 (run by Maven in generate-sources).
# Usage: resources.sh <basedir> <target dir> <unpacked PullToRefresh apklib>
# - derives aapt2 stable ids from the committed R.java, so the linked table carries its numeric ids;
# - links src/main/res over the PullToRefresh res into <target>/resources.ap_ (read by Robolectric);
# - keeps only the PullToRefresh library's generated R (the committed app R is the one compiled).
set -euo pipefail
base=$1 target=$2 ptr=$3
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aapt
rm -rf "$work" && mkdir -p "$work/r" "$target/generated-sources/ptr-r/com"
awk '/public static final class/ { type = $5 }
     type != "styleable" && /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
         sub(";", "", $7); printf "com.lorrarel.www:%s/%s = 0x%08x\n", type, $5, $7 }' \
    "$base/src/main/java/com/lorrarel/www/R.java" > "$work/stable-ids.txt"
aapt2 compile --dir "$ptr/res" -o "$work/ptr.zip"
aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
    -A "$base/src/main/assets" --auto-add-overlay --stable-ids "$work/stable-ids.txt" \
    --extra-packages com.handmark.pulltorefresh.library --java "$work/r" "$work/ptr.zip" -R "$work/app.zip"
cp -r "$work/r/com/handmark" "$target/generated-sources/ptr-r/com/"
