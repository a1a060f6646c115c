#!/usr/bin/env bash
# Android build steps Maven has no plugin for: AAR classes onto the class path, R from the
# resources (Debian's aapt), the AIDL interfaces (Debian's aidl), and Robolectric's resource apk.
set -euo pipefail
gen=$1
mkdir -p "$gen" target/classes target/test-classes/com/android/tools
for aar in target/aar/compile/*.aar; do unzip -qo "$aar" classes.jar -d target/aar/x && unzip -qo target/aar/x/classes.jar -d target/classes; done
for aar in target/aar/test/*.aar; do
    [ -e "target/aar/compile/$(basename "$aar")" ] && continue
    unzip -qo "$aar" classes.jar -d target/aar/x && unzip -qo target/aar/x/classes.jar -d target/test-classes
done
rm -f target/resources.ap_
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages com.solmetor -F target/resources.ap_
[ -f target/resources.ap_ ] || { echo "aapt wrote no apk" >&2; exit 1; }
find src/main/aidl -name '*.aidl' -exec aidl --lang=java -I src/main/aidl -o "$gen" {} +
echo "android_resource_apk=$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
