#!/bin/bash
# Unpacks the AARs Maven copied, puts their classes on the class path, and has Debian's aapt make
# every R class and the resource APK that Robolectric reads.
set -e
target="$1"; root="$(cd "$(dirname "$0")/.." && pwd)"
aar="$target/aar"; gen="$target/generated-sources/r"
mkdir -p "$aar" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=(); packages=()
for f in "$target"/aar-files/*.aar; do
  name="$(basename "$f" .aar)"; dir="$aar/$name"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
    touch "$dir/.unpacked"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
asm="$HOME/.m2/repository/org/ow2/asm"
java -cp "$asm/asm/9.11.1/asm-9.11.1.jar:$asm/asm-commons/9.11.1/asm-commons-9.11.1.jar" "$root/.ci/Jetify.java" "$target/classes/com/scwang"
main_res=(); [ -d "$root/src/main/res" ] && main_res=(-S "$root/src/main/res")
[ -d "$root/src/main/assets" ] && main_res+=(-A "$root/src/main/assets")
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${main_res[@]}" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" "$root/src/main/AndroidManifest.xml" \
  > "$target/test-classes/com/android/tools/test_config.properties"
