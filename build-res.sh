#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <build dir>/aars, puts their classes into
# <build dir>/classes and compiles the app's resources with theirs into R classes (Debian's aapt).
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
target=$(realpath -m "${2:-target}")
out=$target/aars-unpacked
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res)
for aar in "$target"/aars/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
done
rm -rf "$target/classes/META-INF"
packages=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.v7.recyclerview:android.support.v7.cardview:android.support.transition:android.support.coordinatorlayout:android.support.drawerlayout:android.support.swiperefreshlayout:android.support.graphics.drawable:com.facebook.drawee:com.facebook.drawee.backends.pipeline:de.hdodenhof.circleimageview:me.relex.circleindicator
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    "${res[@]}" -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$packages" -F "$target/resources.ap_"
# The first commit's Manifest.java is the one compiled.
rm -f "$target"/generated-sources/r/br/com/cymero/binoculo/Manifest.java
# Robolectric's binary resources mode reads the manifest and the compiled resources from here.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=br.com.cymero.binoculo
PROPS
