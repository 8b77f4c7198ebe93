#!/usr/bin/env bash
# Unpacks the support library AARs onto the class path and generates R with Debian's aapt
# (shared recipe: AAR classes into target/classes, one R written into every package the sources import).
set -euo pipefail
target="$1"; framework="$2"
aars="$target/aar"; out="$target/aar-unpacked"
mkdir -p "$out" "$target/classes" "$target/r" "$target/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=(com.gartera.sdk com.gartera.common com.gartera.mould.phone com.gartera.sdk.phone com.zalnotix.ui.tvlayout)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    dest="$target/classes"; case "$name" in androidx.test.*) dest="$target/test-classes";; esac
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$dest" -x "META-INF/*" || [ $? -eq 11 ]; }
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$framework" -J "$target/r" -F "$target/resources.ap_" --extra-packages "$extra"
rm -f "$target/r/com/zalnotix/reporter/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS
