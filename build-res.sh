#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aar, puts its classes in target/classes and runs
# Debian's aapt over the app's and the AARs' resources: R for the app and each library package,
# and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aar; classes=target/classes; gen=target/generated-sources/r; tmp=target/r-tmp
mkdir -p "$classes" "$gen"
res_args=(); pkgs=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$tmp"; mkdir -p "$tmp"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$tmp" -F target/resources.ap_
# Copy an R.java only when it changed, so that an unchanged build recompiles nothing.
(cd "$tmp" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$tmp/$f" "$gen/$f"; then mkdir -p "$(dirname "$gen/$f")"; cp "$tmp/$f" "$gen/$f"; fi
done
