#!/bin/bash
# Puts the aars that Maven copied to target/aar on the classpath; aapt builds R and the resource apk.
set -e
cd target
for a in aar/*/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  if [[ $a == aar/test/* ]]; then unzip -qo $d/classes.jar -d test-classes; continue; fi
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
mkdir -p r
IFS=:
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "${pkgs[*]}" -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
find r -name R.java | xargs javac -nowarn -d classes
