#!/bin/bash
# Android steps of the Maven build (generate-sources): puts the unpacked AARs' classes on the class
# path, makes R and the resource package with Debian's aapt, builds the JNI stand-ins in
# stubs/native, and writes the file through which Robolectric finds the app's resources.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"

for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
  # SmartRefreshLayout 2.x is published against the old support library: move it onto androidx.
  if [[ "$dir" == */refresh-* ]] && [ ! -e "$dir/.jetified" ]; then
    java -cp "$target/tools/*" org.pantsbuild.jarjar.Main process "$base/scripts/jetify.rules" \
      "$dir/classes.jar" "$dir/classes-androidx.jar" && mv "$dir/classes-androidx.jar" "$dir/classes.jar"
    touch "$dir/.jetified"
  fi
done

res_args=()
packages=()
for aar in "$target"/aars/*/; do
  if [ ! -e "$aar/.classes-copied" ]; then
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null
    done
    touch "$aar/.classes-copied"
  fi
  if [ -d "${aar}res" ]; then
    res_args+=(-S "${aar}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -A "$base/src/main/assets" -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"

java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
for c in "$base"/stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/lib$(basename "$c" .c).so" "$c"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.obnorel.app
PROPS
