#!/usr/bin/env bash
# Unpacks the library AARs onto the class paths and makes R with Debian's aapt from the app's
# resources and the libraries'.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/aar-x $T/generated-sources/r && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res_args=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in $T/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out"; done
    if [ $kind = main ] && [ -d "$d/res" ]; then
      # aapt v1 rewrites: <id name=..> items, format on android: attrs, forward @id refs.
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|(<attr name="android:[^"]*")\s+format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*"\s+(name="android:[^"]*")|<attr \1|g' {} +
      find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
      res_args+=(-S "$d/res")
    fi
  done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${res_args[@]}" -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_

# One R per library with a non-empty R.txt: its names, with the app's ids.
for d in $T/aar-x/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] || continue
  f=$T/generated-sources/r/${pkg//.//}/R.java
  [ -f "$f" ] && continue
  mkdir -p "$(dirname "$f")"
  awk -v pkg="$pkg" 'NR==FNR { k=$2" "$3; $1=$2=$3=""; v[k]=substr($0,4); next }
    { t=$2; n=$3; if (!((t" "n) in v)) next; by[t]=by[t] "    public static " $1 " " n " = " v[t" "n] ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (t in by) print "  public static final class " t " {\n" by[t] "  }"; print "}" }' \
    $T/R.txt "$d/R.txt" > "$f"
done
