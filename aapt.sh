#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/ (their classes onto the class
# path) and makes R for the app and each library with Debian's aapt. Run by Maven in generate-sources.
set -e
cd target
unpack() { # unpack <aar> <dir for its classes>
  local d=${1%.aar}
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  return 0
}
res=() packages=()
for a in aar/*.aar; do
  unpack "$a" classes
  [ -d "${a%.aar}/res" ] && res+=(-S "${a%.aar}/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${a%.aar}/AndroidManifest.xml" | head -1)")
done
for a in test-aar/*.aar; do unpack "$a" test-classes; done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
