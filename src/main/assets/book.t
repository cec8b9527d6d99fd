{
 "BookId": 10000000,
 "BookName": "Book Store",
 "Author": "Book Store",
 "FtypeName": "General",
 "Webface": "",
 "Detail": "The book bundled with the single-book edition.",
 "Wordsum": "0",
 "Status": 1,
 "MaxMenuId": 1,
 "Wapallhit": "0",
 "Wapallcollect": "0"
}
