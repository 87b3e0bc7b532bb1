#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts (pom.xml runs it): unpacks the AARs that Maven
# copied to target/aar into their own folders and their classes into target/classes, makes R and the
# resource table (target/app.ap_) with Debian's aapt, and tells Robolectric where they are. It also makes
# the key and certificate of the site-list stand-in (stubs/sitelist) for its hosts, target/sitelist.p12.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
res=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/app.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.priletia.onlineshopping.sites
PROPERTIES
rm -f "$out/sitelist.p12"
keytool -genkeypair -keystore "$out/sitelist.p12" -storetype PKCS12 -storepass sitelist -alias sitelist \
    -keyalg RSA -keysize 2048 -validity 30 -dname CN=sitelist.example \
    -ext SAN=dns:sitelist.example,dns:shop-api.example,dns:catalog.example 2>/dev/null
