#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR dependency to target/aar/<groupId>.<artifactId>-<version>.aar
#  1. unzips each AAR to target/aar/<name>/ and its classes (classes.jar + libs/*.jar) into target/classes
#     (=> on compile and test class path)
#  2. aapt: compiles src/main/res + every AAR's res/ into target/app.ap_, generates R.java for the app
#     package and every AAR package (same ids), compiles them into target/classes
#  3. writes com/android/tools/test_config.properties so that Robolectric loads app.ap_ and the manifest
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
# packages of the app's own code that use an unqualified R (ex library modules), ':'-separated
APP_R_PACKAGES=top.msuper.common:com.dalritec.core.im

if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  echo "android-res.sh: installing aapt android-framework-res unzip (Debian)" >&2
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

# start fresh: AAR classes are merged into target/classes, so a library whose version changed or that was
# removed must not leave stale classes behind (maven-compiler-plugin then recompiles all sources)
rm -rf $T/classes $T/generated-sources/r $T/aar/*/
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

res_args=() pkgs=(${APP_R_PACKAGES//:/ })
for a in $T/aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  rm "$a"   # copy-dependencies copies the current set again next run
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
echo "android-res.sh: $(ls -d $T/aar/*/ | wc -l) AARs, $((${#res_args[@]} / 2)) res dirs, R for: $extra"

aapt package -f -m --auto-add-overlay \
  -M $MANIFEST -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I $FW --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/app.ap_

find $T/generated-sources/r -name R.java > $T/r-sources.txt
javac -nowarn -encoding UTF-8 --release 8 -d $T/classes @$T/r-sources.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/app.ap_
EOF
