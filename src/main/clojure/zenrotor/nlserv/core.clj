(ns zenrotor.nlserv.core)

(defn -main
  "Prints each command-line argument on its own line."
  [& args]
  (doseq [arg args]
    (println arg)))
