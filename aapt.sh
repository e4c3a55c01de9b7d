#!/bin/sh
# Unpacks each aar given (its classes into target/classes, its res for aapt), then makes R for the
# app and its libraries with Debian's aapt and packs resources and assets into target/app.ap_.
set -e
top=$PWD
mkdir -p target/r target/classes target/aar
res=""
packages=com.welnoto.fotolagi
for aar in "$@"; do
  dir=$top/target/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    # Debian's aapt rejects <id name=.../>
    find "$dir/res" -name '*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g' {} +
    res="$res -S $dir/res"
  fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -J target/r -F target/app.ap_ -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets $res -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages"
