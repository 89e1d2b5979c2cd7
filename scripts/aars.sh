#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aars: their classes go into target/classes,
# their res/ is linked with the app's by Debian's aapt (R classes of the library packages into
# target/generated-sources/r), and Robolectric is told where the linked resources are.
# Usage: aars.sh <target dir>   (run by pom.xml in the initialize phase)
set -euo pipefail
T=$(readlink -f "$1"); BASE=$(dirname "$T"); A=$T/aar
mkdir -p "$T/classes" "$A"
if [ ! -f "$A/.unpacked" ] || [ -n "$(find "$T/aars" -newer "$A/.unpacked" -name '*.aar')" ]; then
  rm -rf "$A"; mkdir -p "$A"
  for f in "$T"/aars/*.aar; do
    d=$A/$(basename "$f" .aar); mkdir -p "$d"
    unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qqo "$j" -x 'META-INF/MANIFEST.MF' -d "$T/classes" || [ $? = 11 ]; }
    done
  done
  # Library resources that aapt 10 (API 29) can't read, changed as little as possible.
  find "$A" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"\s*\/>/d' \
    -e '/<attr name="android:clipToOutline"/d'
  find "$A" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e \
    's#<item name="android:(clipToOutline|windowSplashScreen\w*)">.*?</item>\s*##gs'
  find "$A" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#android:clipToOutline="[^"]*"##g' \
    -e 's#@android:dimen/system_app_widget_background_radius#16dp#g' \
    -e 's#@android:color/system_[a-z_0-9]*#\#FF888888#g'
  touch "$A/.unpacked"
fi

# Link the app's res (first) with every library's; the app's own R.java and the committed
# androidx.core.remoteviews R stay the only ones of their packages.
res=(-S "$BASE/src/main/res"); pkgs=()
for d in "$A"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$p" ] && [ "$p" != androidx.core.remoteviews ] && pkgs+=("$p")
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f --auto-add-overlay --non-constant-id -m -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
rm -f "$T/generated-sources/r/ru/obtatec/gip/R.java"
# core's code reads the lStar index under the name that aapt 10 can't produce.
sed -i 's/\(public static int ColorStateListItem_lStar = \([0-9]*\);\)/\1 public static int ColorStateListItem_android_lStar=\2;/' \
  "$T/generated-sources/r/androidx/core/R.java"

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ru.obtatec.gip\n' \
  "$BASE/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
