#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resources apk with Debian's aapt.
set -eu
top=$(pwd); t="$top/target"
rm -rf "$t/aarres" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aarres" "$t/generated-sources/r"
res=(-S src/main/res); pkgs=()
unpack() { # aar, folder for its classes
  if unzip -l "$1" classes.jar >/dev/null 2>&1; then
    unzip -qo -p "$1" classes.jar > "$t/aar-classes.jar"
    (cd "$2" && unzip -qo "$t/aar-classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
  fi
}
for aar in "$t"/aars/main/*.aar; do
  unpack "$aar" "$t/classes"
  name=$(basename "$aar" .aar)
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    mkdir -p "$t/aarres/$name"
    (cd "$t/aarres/$name" && unzip -qo "$aar" 'res/*')
    res+=(-S "$t/aarres/$name/res")
    pkgs+=("$(unzip -p "$aar" AndroidManifest.xml | tr '\n' ' ' | sed -E 's/.*<manifest[^>]*package="([^"]+)".*/\1/')")
  fi
done
for aar in "$t"/aars/test/*.aar; do [ -e "$aar" ] && unpack "$aar" "$t/test-classes"; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=vbl.moviemaker\n' \
  "$top/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
