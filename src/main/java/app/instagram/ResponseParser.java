/*
 * Builds ResourceGroup records from JSON items that are already parsed. It is a lazily created
 * singleton whose two builder methods are synchronized on that instance. buildResult handles one
 * item, and its type number chooses between a single URL, a URL plus an alternate value, or an
 * attachment list; buildResultList makes the same choice from a container's item count. Both read
 * nested values through extractFirstValue and extractAltValue and return null on any exception or
 * when no URL results. A non-null result is saved and announced only if its file name is not yet
 * stored.
 */
package app.instagram;

import app.ids.CipherStrings;

import app.db.RecordStore;

import app.model3.Attachment;
import app.model3.ResourceGroup;

import app.download.util.ShareHelper;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bus.EventDispatcher;
import app.event.ResultEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

   private static ResponseParser instance;

   private ResponseParser() {
   }

    /**
     * Returns one string field from the first element of a nested array. The container key falls
     * back to a second key when json lacks a marker key. If the container is an object, the array
     * is read from a field inside it; otherwise the container itself is read as the array. Returns
     * null for null json, no array, an empty array or a first element that is not an object, and
     * returns "" when that element lacks the field.
     */
    public static String extractFirstValue(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            String key = CipherStrings.decrypt("", "");
            if (!json.has(CipherStrings.decrypt("", ""))) {
                key = CipherStrings.decrypt("", "");
            }

            JSONObject nested = json.optJSONObject(key);
            JSONArray array = null;
            if (nested != null) {
                if (nested.has(CipherStrings.decrypt("", ""))) {
                    array = nested.optJSONArray(CipherStrings.decrypt("", ""));
                }
            } else {
                array = json.optJSONArray(key);
            }

            JSONObject first = array == null || array.length() <= 0 ? null : array.optJSONObject(0);
            return first == null ? null : first.optString(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * The unlocked test skips locking after the first call, and the second test inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static ResponseParser getInstance() {
        if (instance == null) {
            synchronized (ResponseParser.class) {
                if (instance == null) {
                    instance = new ResponseParser();
                }
            }
        }

        return instance;
    }

    /**
     * Follows the same path as extractFirstValue but reads a different field from the first
     * element, so the two can return different values for one item.
     */
    public static String extractAltValue(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            String key = CipherStrings.decrypt("", "");
            if (!json.has(CipherStrings.decrypt("", ""))) {
                key = CipherStrings.decrypt("", "");
            }

            JSONObject nested = json.optJSONObject(key);
            JSONArray array = null;
            if (nested != null) {
                if (nested.has(CipherStrings.decrypt("", ""))) {
                    array = nested.optJSONArray(CipherStrings.decrypt("", ""));
                }
            } else {
                array = json.optJSONArray(key);
            }

            JSONObject first = array == null || array.length() <= 0 ? null : array.optJSONObject(0);
            return first == null ? null : first.optString(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Builds and stores one record from a single item, with config used as its file name. A
     * missing meta or title object only leaves those fields unset, but for type 8 a missing list
     * throws and the method returns null. Any other type, including a missing one that optInt
     * reads as 0, leaves url empty and also gives null.
     */
    public synchronized ResourceGroup buildResult(Context context, String config, JSONObject json) {
        ResourceGroup conf = new ResourceGroup();
        conf.label = conf.getBaseUrl(context);
        conf.fileName = config;

        try {
            JSONObject meta = json.optJSONObject(CipherStrings.decrypt("", ""));
            if (meta != null) {
                conf.category = meta.optString(CipherStrings.decrypt("", ""));
                conf.source = meta.optString(CipherStrings.decrypt("", ""));
                conf.thumbnail = meta.optString(CipherStrings.decrypt("", ""));
            }

            JSONObject titleObj = json.optJSONObject(CipherStrings.decrypt("", ""));
            if (titleObj != null) {
                conf.title = titleObj.optString(CipherStrings.decrypt("", ""));
                StringBuilder builder = new StringBuilder();
                // author joins group 1 of every match in the title, each after a fixed prefix; no
                // match gives "".
                Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(conf.title);

                while (matcher.find()) {
                    builder.append(CipherStrings.decrypt("", ""));
                    builder.append(matcher.group(1));
                }

                conf.author = builder.toString();
            }

            int type = json.optInt(CipherStrings.decrypt("", ""));
            if (type == 1) {
                conf.url = extractFirstValue(json);
            } else if (type == 2) {
                conf.localPath = extractAltValue(json);
                conf.url = extractFirstValue(json);
            } else if (type == 8) {
                JSONArray items = json.getJSONArray(CipherStrings.decrypt("", ""));

                for (int i = 0; i < items.length(); ++i) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        Attachment attachment = new Attachment();
                        attachment.setMimeType(extractAltValue(item));
                        attachment.setName(extractFirstValue(item));
                        // A non-empty MIME type makes the entry alt-path; failing that, a
                        // non-empty name makes it a plain entry; an entry with neither is dropped.
                        if (!TextUtils.isEmpty(attachment.getMimeType())) {
                            attachment.setUseAltPath(true);
                            attachment.setPath(ShareHelper.generateFileName(context, conf.thumbnail, true));
                            conf.files.add(attachment);
                        } else if (!TextUtils.isEmpty(attachment.getName())) {
                            attachment.setUseAltPath(false);
                            attachment.setPath(ShareHelper.generateFileName(context, conf.thumbnail, false));
                            conf.files.add(attachment);
                        }

                        // url becomes the first non-empty name in order, including names from
                        // dropped entries. For names "" and then "b", url ends as "b".
                        if (TextUtils.isEmpty(conf.url)) {
                            conf.url = attachment.getName();
                        }
                    }
                }

                if (!conf.files.isEmpty()) {
                    JSONArray fileList = new JSONArray();
                    for (Attachment attachment : conf.files) {
                        fileList.put(attachment.toJson());
                    }
                    conf.localPath = fileList.toString();
                }
            }

            // extra uses the alt flag for source type 1 and the plain flag for type 0, and is ""
            // for any other type.
            if (conf.getSourceType() == 1) {
                conf.extra = ShareHelper.generateFileName(context, conf.thumbnail, true);
            } else if (conf.getSourceType() == 0) {
                conf.extra = ShareHelper.generateFileName(context, conf.thumbnail, false);
            } else {
                conf.extra = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // No fillDefaults step runs here, so the record is saved exactly as built above.
        if (TextUtils.isEmpty(conf.url)) {
            return null;
        } else {
            // When the file name is already stored, the record is still returned, but nothing is
            // saved and no event is posted.
            if (!RecordStore.getInstance().hasName(context, conf.fileName)) {
                RecordStore.getInstance().save(context, conf);
                EventDispatcher.getDefault().post(new ResultEvent().withResult(conf));
            }

            return conf;
        }
    }

   /**
    * Works on a container: title is read directly as a string, and the items array is required. An
    * empty array gives null. A single item is handled like types 1 and 2 in buildResult, and any
    * other type gives null. Several items become an attachment list in which each item's own type
    * decides its kind.
    */
   public synchronized ResourceGroup buildResultList(Context context, String dbName, JSONObject json) {
      ResourceGroup conf = new ResourceGroup();
      conf.label = conf.getBaseUrl(context);
      conf.fileName = dbName;

      try {
         JSONObject meta = json.optJSONObject(CipherStrings.decrypt("", ""));
         if (meta != null) {
            conf.category = meta.optString(CipherStrings.decrypt("", ""));
            conf.source = meta.optString(CipherStrings.decrypt("", ""));
            conf.thumbnail = meta.optString(CipherStrings.decrypt("", ""));
         }

         conf.title = json.optString(CipherStrings.decrypt("", ""));
         JSONArray items = json.getJSONArray(CipherStrings.decrypt("", ""));
          if (items.length() != 0) {
              if (items.length() == 1) {
                  JSONObject first = items.getJSONObject(0);
                  int type = first.optInt(CipherStrings.decrypt("", ""));
                  if (type == 1) {
                      conf.url = extractFirstValue(first);
                  } else if (type == 2) {
                      conf.localPath = extractAltValue(first);
                      conf.url = extractFirstValue(first);
                  }
              } else {
                  for (int i = 0; i < items.length(); ++i) {
                      JSONObject item = items.optJSONObject(i);
                      if (item != null) {
                          Attachment attachment = new Attachment();
                          attachment.setMimeType(extractAltValue(item));
                          attachment.setName(extractFirstValue(item));
                          // Type 1 entries need a name and take the plain path; type 2 entries
                          // need a MIME type and take the alt path. Entries of other types are
                          // never added, but they can still supply url below.
                          if (item.optInt(CipherStrings.decrypt("", "")) == 1) {
                              if (!TextUtils.isEmpty(attachment.getName())) {
                                  attachment.setUseAltPath(false);
                                  attachment.setPath(ShareHelper.generateFileName(context, conf.thumbnail, false));
                                  conf.files.add(attachment);
                              }
                          } else if (item.optInt(CipherStrings.decrypt("", "")) == 2) {
                              if (!TextUtils.isEmpty(attachment.getMimeType())) {
                                  attachment.setUseAltPath(true);
                                  attachment.setPath(ShareHelper.generateFileName(context, conf.thumbnail, true));
                                  conf.files.add(attachment);
                              }
                          }

                          // Same rule as buildResult: url is the first non-empty name seen,
                          // whether or not its entry was added.
                          if (TextUtils.isEmpty(conf.url)) {
                              conf.url = attachment.getName();
                          }
                      }
                  }

                  if (conf.files.size() > 0) {
                      JSONArray fileList = new JSONArray();
                      for (Attachment attachment : conf.files) {
                          fileList.put(attachment.toJson());
                      }
                      conf.localPath = fileList.toString();
                  }
              }
          }

          if (conf.getSourceType() == 1) {
              conf.extra = ShareHelper.generateFileName(context, conf.thumbnail, true);
         } else if (conf.getSourceType() == 0) {
              conf.extra = ShareHelper.generateFileName(context, conf.thumbnail, false);
         } else {
              conf.extra = "";
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }

      if (TextUtils.isEmpty(conf.url)) {
         return null;
      }

      if (!RecordStore.getInstance().hasName(context, conf.fileName)) {
         RecordStore.getInstance().save(context, conf);
         EventDispatcher.getDefault().post(new ResultEvent().withResult(conf));
      }

      return conf;
   }
}
