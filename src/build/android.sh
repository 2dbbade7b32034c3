#!/bin/sh
# Puts the classes of the AARs that maven-dependency-plugin copied to target/aar on the class path
# (test-scope ones on the test class path) and makes R and target/resources.apk with aapt.
# Usage: sh src/build/android.sh /usr/share/android-framework-res/framework-res.apk
set -e
framework="$1"
mkdir -p target/classes target/test-classes target/generated-sources/r target/aar/unpacked
res="" packages="" seen=""
for aar in target/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=target/aar/unpacked/$(basename "$aar" .aar)
  dest=target/classes
  [ "$scope" = test ] && dest=target/test-classes
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
  done
  [ "$scope" = test ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    # Some AndroidX AARs carry the same res/ as their support-library twins; aapt takes each once.
    hash=$(cd "$dir/res" && find . -type f | sort | xargs md5sum | md5sum | cut -d' ' -f1)
    case "$seen" in
      *"$hash"*) ;;
      *) seen="$seen $hash"; res="$res -S $dir/res" ;;
    esac
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$framework" --extra-packages "${packages#:}" \
  -J target/generated-sources/r -F target/resources.apk
