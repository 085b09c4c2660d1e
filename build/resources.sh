#!/usr/bin/env bash
# Called by the pom at generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes into target/classes, runs Debian's aapt to make the R classes
# (com.gt.track, framework.core.android and each library package) and the resource apk, and writes
# the properties Robolectric reads to find them.
set -euo pipefail
target=target
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $target/classes $target/test-classes/com/android/tools

res_dirs=() packages=(framework.core.android)
for dir in $aar/*/; do
  dir=${dir%/}
  file=$(ls "$dir"/*.aar 2>/dev/null | head -n 1) || true
  [ -n "$file" ] || continue
  if [ ! -e "$dir/.unpacked" ]; then
    unzip -qo "$file" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d $target/classes
    done
    touch "$dir/.unpacked"
  fi
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  fi
done

rdir=$target/generated-sources/r
rm -rf $rdir && mkdir -p $rdir
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
  -S src/main/res "${res_dirs[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J $rdir -F $target/resources.ap_

cat > $target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.gt.track
EOF
