#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aars (classes into $1/classes, res into $1/aar-res),
# then makes R and $1/resources.apk from src/main/res and the AARs' res with Debian's aapt.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-libs" "$out/aar-res" "$out/generated-sources/r"
resdirs=() packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir.tmp"
    unzip -q -o "$aar" -d "$dir.tmp"
    case "$name" in monitor-*) dest="$out/test-libs" ;; *) dest="$out/classes" ;; esac
    [ -f "$dir.tmp/classes.jar" ] && unzip -q -o "$dir.tmp/classes.jar" -d "$dest" 
    [ -f "$dir.tmp/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir.tmp/res/values/values.xml"
    # material's time-picker layouts need constraintlayout 2 attributes that aapt1 and constraintlayout 1.1.3 lack
    rm -f "$dir.tmp"/res/layout*/material_clock_period_toggle*.xml "$dir.tmp"/res/layout*/material_*timepicker*.xml
    mv "$dir.tmp" "$dir"
  fi
  case "$name" in monitor-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.apk" --extra-packages "$extra"
