FROM ruby:3
ARG name
WORKDIR /ai
COPY ai/${name}/ /ai/
RUN ruby -c Main.rb > /err 2>&1
CMD ruby /ai/Main.rb
