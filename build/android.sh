#!/usr/bin/env bash
# Maven runs this in generate-sources. It unpacks the AAR dependencies (their classes into
# target/classes, test-only ones into target/test-classes) and runs Debian's aapt, which writes R
# for the app and for every AAR package, and the resources APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
fw=$1
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aar/all/*.aar; do
  n=$(basename "$aar" .aar)
  d=$t/aar/x/$n
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out=$t/test-classes
  if [ -f "$t/aar/main/$n.aar" ]; then
    out=$t/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets -I "$fw" \
  -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=ie.calbenor.fennec.fithubletterkenny
PROPS
