#!/usr/bin/env bash
# Android resources and AAR classes for a plain Maven build. Run by exec-maven-plugin
# (phase generate-sources) from the project directory, with the build directory as $1.
#  1. unzips each AAR's classes.jar (+ libs/*.jar) into $T/classes: Maven never puts an
#     .aar on a class path, but javac, kotlinc and Surefire all see target/classes;
#  2. runs Debian's aapt over src/main/res, then every AAR's res/ as overlays, against
#     Debian's framework-res.apk: R.java for the app's packages and for every AAR's
#     package (--extra-packages) into $T/generated-sources/r, binary resources into
#     $T/resources.ap_; res/values/public.xml pins ids;
#  3. writes com/android/tools/test_config.properties, where Robolectric looks for the
#     manifest and the resources.
set -euo pipefail
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: run: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi
X=$T/aar-x GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
S=() P=(kr.co.tellalio.starplayer kr.co.tellalio.filedownloader)
for aar in "$T"/aar/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  # the old support library is here for its classes alone (the sliding panel calls them)
  case $(basename "$aar") in com.android.support.*) continue;; esac
  [ -d "$d/res" ] || continue
  # aapt2-only syntax that aapt (v1) rejects: <id name=..>, a format on an android: attr
  # reference inside declare-styleable, forward @id/ references in layouts
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
A=(); if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${S[@]}" "${A[@]}" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
# copy-dependencies never deletes: drop the copies so a changed version leaves no stale AAR
rm -rf "$T/aar"
