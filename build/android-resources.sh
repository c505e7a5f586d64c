#!/usr/bin/env bash
# Called by the build (maven-antrun, generate-sources): puts the classes of every AAR
# dependency on the class paths and runs Debian's aapt, which writes R.java for the
# project and for each AAR's package, and the resource apk that Robolectric loads.
# Arguments: the target folder, framework-res.apk, the android-all jar.
set -euo pipefail
target=$1 framework=$2 android_all=$3
root=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes" "$target/aapt" "$target/generated-sources/aapt" "$unpacked"

unpack() { # aar file, class folder
  local aar=$1 classes=$2 dir=$unpacked/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 reads no <id name="x"/> tags
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
  done
  return 0
}

res_args=() packages=()
for aar in "$target"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/test-classes"
done

# androidx.core uses android:lStar, which the API 29 framework apk lacks: a small supplement declares it
supplement=$target/aapt/lstar.apk
if [ ! -f "$supplement" ]; then
  id=$(cd "$target/aapt" && unzip -q -o "$android_all" 'android/R$attr.class' && javap -constants 'android/R$attr.class' | sed -n 's/.* lStar = \([0-9]*\);/\1/p')
  sdir=$target/aapt/lstar
  mkdir -p "$sdir/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$sdir/AndroidManifest.xml"
  printf '<resources>\n<attr name="lStar" format="float"/>\n<public type="attr" name="lStar" id="0x%08x"/>\n</resources>\n' "$id" > "$sdir/res/values/lstar.xml"
  aapt package -f -x -M "$sdir/AndroidManifest.xml" -S "$sdir/res" -I "$framework" -F "$supplement"
fi

[ -d "$root/src/main/res" ] && res_args=(-S "$root/src/main/res" "${res_args[@]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
status=0
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" -I "$supplement" \
  -J "$target/generated-sources/aapt" -F "$target/aapt/resources.ap_" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} "${assets[@]}" > "$target/aapt/aapt.log" 2>&1 || status=$?
grep -v 'ResTable_typeSpec entry count inconsistent' "$target/aapt/aapt.log" || true
exit $status
